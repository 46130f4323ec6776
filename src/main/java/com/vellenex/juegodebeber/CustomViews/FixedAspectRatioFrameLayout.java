/*
 * Sizes itself as the largest box of the configured ratio that fits the incoming width and height
 * limits. It reads the ratio once at construction, then forces its children to that exact size in
 * every measure pass.
 */
package com.vellenex.juegodebeber.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.vellenex.juegodebeber.R;

/**
 * A FrameLayout that keeps to a given aspect ratio (4:3 unless set otherwise).
 */
public class FixedAspectRatioFrameLayout extends FrameLayout {
    private int aspectWidth;
    private int aspectHeight;

    public FixedAspectRatioFrameLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FixedAspectRatioFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // With null attributes, as from the one-argument constructor, both values fall back to
        // their defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatioFrameLayout);

        aspectWidth = ta.getInt(R.styleable.FixedAspectRatioFrameLayout_aspect_width, 4);
        // aspect_width must not be 0, since onMeasure divides by it.
        aspectHeight = ta.getInt(R.styleable.FixedAspectRatioFrameLayout_aspect_height, 3);

        ta.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified height sets no bound, so the width alone decides.
        int initialHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        // Despite its name, this holds the height that the full width would need. For example, at
        // 4:3 with a width of 400 it is 400 * 3 / 4 = 300; integer division truncates.
        int viewAspectRatio = initialWidth * aspectHeight / aspectWidth;
        // If that height exceeds the bound, height wins: with a bound of 250 the box becomes 250 *
        // 4 / 3 = 333 by 250, and with a bound of 500 it stays 400 by 300.
        width = viewAspectRatio > initialHeight ?
                initialHeight * aspectWidth / aspectHeight
                : initialWidth;
        height = viewAspectRatio > initialHeight ?
                initialHeight
                : viewAspectRatio;

        // EXACTLY specs make the children measure against the fitted box rather than against the
        // parent's limits.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
