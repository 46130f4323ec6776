package com.vellenex.juegodebeber.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.b.m;

import com.vellenex.juegodebeber.listeners.VisibilityListener;

/**
 * Base fragment that reports its own hidden and shown changes to the host through
 * VisibilityListener.
 */
public abstract class VisibilityFragment extends m {

    protected VisibilityListener visibilityListener;

    //listen to callbacks
    @Override
    public void a(Context context) {
        super.a(context);

        // The host must implement VisibilityListener, or attaching fails at once with
        // ClassCastException.
        if (context instanceof VisibilityListener) {
            visibilityListener = (VisibilityListener) context;
        } else {//if activity doesn't implement the listener interface, throw an exception.
            throw new ClassCastException(context.toString()
                    + " must implement OnVisibilityListener");
        }
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        d(true);
    }

    @Override
    public void b() {
        super.b();

        // Cleared here, so the null checks in f() drop later visibility changes.
        visibilityListener = null;
    }

    @Override
    public void f(boolean hidden) {
        super.f(hidden);

        if (hidden) {
            if (visibilityListener != null) {
                visibilityListener.onFragmentHidden(this);
            }
        } else {
            if (visibilityListener != null) {
                visibilityListener.onFragmentShown(this);
            }
        }
    }
}
