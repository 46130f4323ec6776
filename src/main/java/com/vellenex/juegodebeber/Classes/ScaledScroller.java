/*
 * A Scroller that stretches or shrinks every scroll started through startScroll by a factor that
 * can be set.
 */
package com.vellenex.juegodebeber.Classes;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

@SuppressWarnings("ALL")
public class ScaledScroller extends Scroller{

    private double durationFactor = 1;


    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDurationFactor(double scrollFactor) {
        durationFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Example: a factor of 2 turns a 250 ms scroll into 500 ms; the product is truncated to an
        // int.
        super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
    }

}
