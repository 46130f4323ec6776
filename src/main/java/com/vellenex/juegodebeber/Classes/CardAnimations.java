/*
 * Builds property animators for card views without starting them, so callers choose the duration
 * and listeners and when to start. The flip chains two rotationY turns in an AnimatorSet and swaps
 * the ImageView's drawable between them, while the card is edge-on and the change can't be seen.
 * The other factories animate scale or alpha from one end of 0..1 to the other with the given
 * interpolator.
 */
package com.vellenex.juegodebeber.Classes;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

//This class contains helper methods for performing card animations.
public class CardAnimations {

    //Quick method to create a card flip to reveal an image represented by "drawable"
    public static Animator flipToDrawable(ImageView payLoadView, Drawable drawable) {
        // Passes true, so it always spins toward the front.
        return createFlipAnimator(true, payLoadView, drawable);
    }

    /**
     * First half rotates from 0 to angle (edge-on); the image is swapped; then the second half
     * turns from -angle back to 0 so the new face isn't mirrored. toFront picks the spin
     * direction.
     */
    private static Animator createFlipAnimator(boolean toFront, final ImageView payLoadView, final Drawable drawable) {
        // Example: toFront gives 0→90 followed by -90→0; otherwise 0→-90 followed by 90→0, the
        // same turn in the other direction.
        int angle = toFront ? 90 : (-90);

        AnimatorSet animatorSet = new AnimatorSet();

        Animator firstHalf = createRotation(payLoadView, 0, angle, new LinearInterpolator());
        ObjectAnimator secondHalf = createRotation(payLoadView, -angle, 0, new LinearInterpolator());

        firstHalf.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also follows a cancel, so a cancelled first half still swaps the
                // image.
                payLoadView.setImageDrawable(drawable);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // Starting the set runs the two halves one after the other; running them together would
        // make both drive rotationY at the same time.
        animatorSet.play(firstHalf).before(secondHalf);

        return animatorSet;
    }


    public static ObjectAnimator createRotation(View targetView, int start, int finish, Interpolator interpolator) {

        // The property is looked up by name, so the target needs a setRotationY(float) setter,
        // which every View has.
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView,
                "rotationY", start, finish);

        animator.setInterpolator(interpolator);

        return animator;
    }

    public static ObjectAnimator createScaleUp(View targetView, Interpolator interpolator) {

        // Grows both axes together from nothing to full size about the view's pivot point.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                targetView,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        );
        animator.setInterpolator(interpolator);

        return animator;
    }

    public static ObjectAnimator createScaleDown(View targetView, Interpolator interpolator) {

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                targetView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 0f)
        );

        animator.setInterpolator(interpolator);

        return animator;
    }
    public static ObjectAnimator createFadeOut(View targetView, Interpolator interpolator) {

        // Alpha goes from 1 to 0; the view keeps its place in the layout.
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "alpha",  1f, 0f);

        animator.setInterpolator(interpolator);

        return animator;
    }

    public static ObjectAnimator createFadeIn(View targetView, Interpolator interpolator) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "alpha",  0f, 1f);

        animator.setInterpolator(interpolator);

        return animator;
    }

}
