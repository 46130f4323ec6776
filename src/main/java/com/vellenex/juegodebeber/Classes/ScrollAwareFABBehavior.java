/*
 * A floating action button behavior that hides the button on downward vertical nested scrolls and
 * shows it again on upward ones. onStartNestedScroll accepts only vertical scrolls, and only
 * accepted scrolls reach onNestedScroll.
 */
package com.vellenex.juegodebeber.Classes;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.view.View;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {


    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild,
                     View target, int nestedScrollAxes) {
        // This is an equality test, not a bit test, so the button reacts only when the axes value
        // is exactly vertical.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Only consumed distance counts. Positive dy hides the button while it is visible;
        // negative dy shows it while it is not.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide();
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }

}
