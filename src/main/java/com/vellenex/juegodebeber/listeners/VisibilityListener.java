/*
 * Each callback passes the fragment itself, so one listener can track several fragments.
 */
package com.vellenex.juegodebeber.listeners;

import android.support.v4.app.Fragment;

/**
 * VisibilityFragment reports a shown fragment as attached and a hidden one as detached.
 */
public interface VisibilityListener {
    void onFragmentAttached(Fragment fragment);

    void onFragmentDetached(Fragment fragment);
}
