/*
 * Popup card that inflates a title, a text input with a hidden dummy field, an image and three
 * buttons, and starts hidden at scale 0 with visibility GONE. show and hide return scale
 * animations from CardAnimations, and the caller must start them. show makes the view visible when
 * its animation starts, and hide sets GONE when its animation ends. The title is fitted to a line
 * limit by shrinking its text size in posted steps.
 */
package com.vellenex.juegodebeber.Classes;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellenex.juegodebeber.R;

public class PopupCardView extends LinearLayout {
    protected CardView cardView;
    protected Button positiveButton, negativeButton, neutralButton;
    protected RelativeLayout buttonsLayout;
    protected EditText editText;
    protected EditText dummyEditText;
    protected ImageView imageView;
    protected TextInputLayout textInputLayout;
    protected TextView title;

    public PopupCardView(Context context) {
        super(context);
        initViews();
    }

    public PopupCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PopupCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.popup_cardview, this);
        title = (TextView) findViewById(R.id.tv_title);
        cardView = (CardView) findViewById(R.id.cardview);
        positiveButton = (Button) findViewById(R.id.button_positive);
        negativeButton = (Button) findViewById(R.id.button_negative);
        neutralButton = (Button) findViewById(R.id.button_neutral);
        editText = (EditText) findViewById(R.id.edittext);
        imageView = (ImageView) findViewById(R.id.imageView);
        textInputLayout = (TextInputLayout) findViewById(R.id.TiLayout);
        buttonsLayout = (RelativeLayout) findViewById(R.id.ll_buttons);
        dummyEditText = (EditText) findViewById(R.id.dummy);

        // Scale 0 together with GONE is the hidden state; isShowing reads only the scale.
        this.setScaleX(0);
        this.setScaleY(0);
        // Elevation is set only on Lollipop and later; setCardElevation takes the value in pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardView.setCardElevation(12);
        }
        this.setVisibility(View.GONE);
    }

    /**
     * Returns the animation without starting it; GONE is applied in onAnimationEnd, after the card
     * has scaled down.
     */
    public Animator hide() {
        Animator animation = CardAnimations.createScaleDown(this, new AccelerateDecelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (PopupCardView.this.getVisibility() != View.GONE) {
                    PopupCardView.this.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animation;
    }

    /**
     * Clears the text, resets the hint and the error, and moves focus to the dummy field so the
     * real input loses it. The argument is not read.
     */
    public void clearInput(int dummy) {
        editText.setText(null);
        textInputLayout.setHint(getResources().getString(R.string.Type_test_for_card_x));
        textInputLayout.setError(null);
        dummyEditText.setFocusableInTouchMode(true);
        dummyEditText.requestFocus();
    }

    public void shrinkTitleToFit(final int maxLines, final float size) {
        // Each pass lowers the size by 2sp and re-checks after a post, once the line count
        // reflects the new size. It stops when the title fits in maxLines, or once the size would
        // drop to 0 or below. For example, 23 → 21 → 19 until it fits, and at most down to 1.
        if (this.title.getLineCount() > maxLines && size > 2) {
            this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 2);
            this.title.post(new Runnable() {
                @Override
                public void run() {
                    shrinkTitleToFit(maxLines, size - 2);
                }
            });
        }
    }

    /**
     * Sets the starting size and the text first, then posts the first check, because the line
     * count only reflects the new text after layout.
     */
    public void setTitleFitted(String text, final int maxLines, final float size) {

        this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        this.title.setText(text);
        title.post(new Runnable() {
            @Override
            public void run() {
                shrinkTitleToFit(maxLines, size);
            }
        });
    }

    public Animator show() {
        Animator animation = CardAnimations.createScaleUp(this, new OvershootInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is set at the start so the card can be seen while it grows from scale
                // 0.
                if (PopupCardView.this.getVisibility() != View.VISIBLE) {
                    PopupCardView.this.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        return animation;
    }

    /**
     * True while either scale is above 0, including partway through a show or hide animation.
     */
    public boolean isShowing() {
        return this.getScaleX() > 0 || this.getScaleY() > 0;
    }

    public CardView getCv() {
        return cardView;
    }

    public EditText getDummy() {
        return dummyEditText;
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public RelativeLayout getLlButtons() {
        return buttonsLayout;
    }

    public TextInputLayout getTextInputLayout() {
        return textInputLayout;
    }

    public TextView getTvTitle() {
        return this.title;
    }

    public Button getbNegative() {
        return negativeButton;
    }

    public Button getbNeutral() {
        return neutralButton;
    }

    public Button getbPositive() {
        return positiveButton;
    }

    /**
     * Uses a limit of 8 lines and a starting size of 23sp.
     */
    public void setTvTitleText(String text) {

        setTitleFitted(text, 8, 23f);
    }
}
