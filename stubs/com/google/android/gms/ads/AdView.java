// Stand-in for the Google Mobile Ads SDK's AdView: a banner view that shows a plain grey
// placeholder strip (about 50dp high) instead of an ad. Loading, pausing and resuming do nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * This extends View, whereas the SDK's AdView is a ViewGroup that hosts the ad's own views.
 */
public class AdView extends View {
    private static final int STRIP_HEIGHT_DP = 50;

    public AdView(Context context) {
        super(context);
        init();
    }

    /**
     * Any adSize or adUnitId attributes in the layout are ignored here, whereas the SDK's AdView
     * reads them from XML.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(Color.LTGRAY);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (STRIP_HEIGHT_DP * density + 0.5f));
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
