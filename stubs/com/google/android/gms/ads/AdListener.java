// Stand-in for the Google Mobile Ads SDK's AdListener: callbacks from an ad; only closing is
// reported.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also offers onAdLoaded and onAdFailedToLoad; this stub has neither.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
