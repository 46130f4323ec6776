/*
 * A ViewPager that ignores touches, so pages change only through code, and whose page-scroll time
 * can be scaled. Both constructors swap the pager's internal scroller for a ScaledScroller by
 * reflection. setScrollDurationFactor then sets the factor on that scroller.
 */
package com.vellenex.juegodebeber.Classes;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import java.lang.reflect.Field;

@SuppressWarnings("ALL")
public class ViewPagerCustomDuration  extends ViewPager {

    private ScaledScroller scroller = null;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        initScroller();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {

            try {
                // Reads private ViewPager fields by name. If any step throws, the exception is
                // swallowed, the default scroller stays in place and this.scroller stays null.
                Field scroller = ViewPager.class.getDeclaredField("mScroller");
                scroller.setAccessible(true);
                Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
                interpolator.setAccessible(true);
                // get(null) reads a static field, so "sInterpolator" must be static on ViewPager; the new
                // scroller reuses that interpolator.
                this.scroller = new ScaledScroller(getContext(), (Interpolator) interpolator.get(null));
                scroller.set(this, this.scroller);
            } catch (Exception e) {
            }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning false here and in onTouchEvent means swipes never move the pages.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }

    public void setScrollDurationFactor(double scrollFactor) {
        // Relies on initScroller having succeeded, because scroller is null otherwise.
        scroller.setDurationFactor(scrollFactor);
    }

}
