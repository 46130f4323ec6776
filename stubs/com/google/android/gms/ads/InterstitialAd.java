// Stand-in for the Google Mobile Ads SDK's InterstitialAd: loading always succeeds, and show()
// displays nothing but counts as shown and closed, so the ad is no longer loaded and the
// listener hears onAdClosed().
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is ignored here; the SDK's InterstitialAd needs an ad unit ID set before loadAd and
     * throws IllegalStateException without one.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        // The ad is loaded at once with no onAdLoaded callback. The SDK loads asynchronously, and
        // isLoaded stays false until loading completes.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            // onAdClosed runs inside show(), before show() returns, whereas the SDK calls it only
            // after the user dismisses the ad.
            adListener.onAdClosed();
        }
    }
}
