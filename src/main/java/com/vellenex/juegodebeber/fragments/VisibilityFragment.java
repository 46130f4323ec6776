/*
 * Base for the app's fragments: it requires the host to implement VisibilityListener, turns on the
 * options menu, and, while attached, reports each hide as onFragmentDetached and each show as
 * onFragmentAttached.
 */
package com.vellenex.juegodebeber.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.vellenex.juegodebeber.listeners.VisibilityListener;

public abstract class VisibilityFragment extends Fragment {

    protected VisibilityListener visibilityListener;

    //listen to callbacks
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof VisibilityListener) {
            visibilityListener = (VisibilityListener) context;
        } else {//if activity doesn't implement the listener interface, throw an exception.
            throw new ClassCastException(context.toString()
                    + " must implement OnVisibilityListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every subclass receives options menu callbacks without asking for them itself.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared here, so the null checks in onHiddenChanged drop later visibility changes.
        visibilityListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Despite the callback names, this runs on hide and show, not on the fragment's own attach
        // or detach.
        if (hidden) {
            if (visibilityListener != null) {
                visibilityListener.onFragmentDetached(this);
            }
        } else {
            if (visibilityListener != null) {
                visibilityListener.onFragmentAttached(this);
            }
        }
    }
}
