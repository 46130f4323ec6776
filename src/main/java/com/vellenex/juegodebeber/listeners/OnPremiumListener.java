/*
 * Callback that reports a change in premium status, carrying the new value.
 */
package com.vellenex.juegodebeber.listeners;

public interface OnPremiumListener {
    void onPremiumChanged(boolean premium);
}
