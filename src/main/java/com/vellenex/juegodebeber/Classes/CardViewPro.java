/*
 * A card view that inflates one of three layouts, chosen by layoutType, and then shows or hides
 * its title, description, two buttons, three icons and separator according to which of them have
 * content. Content comes from XML attributes or from setters. The setters only change text or
 * drawables, so refreshLayout must be called afterwards to recompute visibility, spacing, the
 * separator and click wiring. Button and icon taps go through wrapper listeners attached during a
 * refresh, which forward to the stored listeners at tap time, so a listener set later still works.
 * A button or icon that gains content later only gets its wrapper at the next refresh.
 */
package com.vellenex.juegodebeber.Classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellenex.juegodebeber.R;

public class CardViewPro extends CardView {
    private ImageView image;
    private TextView description;
    private TextView title;
    private Button buttonNormal;
    private Button buttonHighlight;
    private LinearLayout textButtonsIconsLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout iconsLayout;
    private ImageView icon0;
    private ImageView icon1;
    private ImageView icon2;

    private View separator;
    private View verticalSpacing;
    /**
     * 1 selects the image-left layout and 2 the image-top layout; every other value, including 0,
     * inflates the normal layout and is refreshed like 0.
     */
    private int layoutType;
    private OnClickListener imageListener;
    /**
     * Targets for the wrapper listeners that refreshLayout attaches; while one is null, taps on
     * its view do nothing.
     */
    private OnClickListener buttonNormalListener;
    private OnClickListener buttonHighlightListener;
    private OnClickListener icon0Listener;
    private OnClickListener icon1Listener;
    private OnClickListener icon2Listener;
    private OnClickListener cvpListener;

    /**
     * Creates a card in code. Layout types outside 0 to 2 are rejected. The card starts empty and
     * refreshLayout is not called here, so callers set content and then refresh.
     */
    public CardViewPro(Context context, int layoutType) {
        super(context);
        if (!(layoutType >= 0 && layoutType <= 2)) {
            throw new IllegalArgumentException("Los valores deben comprenderse entre 0 y 2");
        }
        this.layoutType = layoutType;
        bindViews();
    }

    /**
     * XML constructor: reads the layout type and all content from the CardViewPro styleable, binds
     * the views and refreshes once. The layout type is not range-checked here.
     */
    public CardViewPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CardViewPro, 0, 0);
        try {
            // The layout type defaults to 0. layoutType must be set before bindViews, because
            // inflation depends on it.
            layoutType = a.getInt(R.styleable.CardViewPro_cvp_layout, 0);
            bindViews();
            // A missing attribute gives a null drawable or string, which the refresh then treats
            // as an absent part.
            image.setImageDrawable(a.getDrawable(R.styleable.CardViewPro_cvp_image));
            title.setText(a.getString(R.styleable.CardViewPro_cvp_title));
            description.setText(a.getString(R.styleable.CardViewPro_cvp_description));
            buttonNormal.setText(a.getString(R.styleable.CardViewPro_cvp_button_normal));
            buttonHighlight.setText(a.getString(R.styleable.CardViewPro_cvp_button_highlight));
            icon0.setImageDrawable(a.getDrawable(R.styleable.CardViewPro_cvp_icon_0));
            icon1.setImageDrawable(a.getDrawable(R.styleable.CardViewPro_cvp_icon_1));
            icon2.setImageDrawable(a.getDrawable(R.styleable.CardViewPro_cvp_icon_2));

        } finally {
            // recycle sits in finally, so the TypedArray is returned even if binding throws.
            a.recycle();
        }
        // The refresh runs after recycle, once every attribute has been copied into the views.
        refreshLayout();

    }

    private void inflateNormalLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.cvp_image_normal, this, true);
    }

    private void inflateLeftLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.cvp_image_left, this, true);
    }

    /**
     * Inflates the layout for layoutType into this card, caches its children by id, and then
     * applies the shared card styling.
     */
    private void bindViews() {

        inflateLayout();
        this.image = (ImageView) findViewById(R.id.cvp_image);
        this.title = (TextView) findViewById(R.id.cvp_title);
        this.description = (TextView) findViewById(R.id.cvp_description);
        this.separator = findViewById(R.id.cvp_separator);
        this.verticalSpacing = findViewById(R.id.cvp_v_spacing);
        this.buttonsLayout = (LinearLayout) findViewById(R.id.cvp_ll_buttons);
        this.iconsLayout = (LinearLayout) findViewById(R.id.cvp_ll_icons);
        this.buttonNormal = (Button) findViewById(R.id.cvp_button_normal);
        this.buttonHighlight = (Button) findViewById(R.id.cvp_button_highlight);
        this.icon0 = (ImageView) findViewById(R.id.cvp_icon_0);
        this.icon1 = (ImageView) findViewById(R.id.cvp_icon_1);
        this.icon2 = (ImageView) findViewById(R.id.cvp_icon_2);

        this.textButtonsIconsLayout = (LinearLayout) findViewById(R.id.cvp_ll_text_buttons_and_icons);

        // The 2dp corner radius is converted to pixels and truncated; for example, at a display
        // density of 3 it becomes 6 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        setRadius(px);
        setPreventCornerOverlap(false);
        setUseCompatPadding(true);
        setCardBackgroundColor(getContext().getResources().getColor(R.color.cvp_cardview_background));
        // Defaults to full width and content height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void inflateTopLayout(LayoutInflater inflater) {
        inflater.inflate(R.layout.cvp_image_top, this, true);
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Mapping: 1 is image left, 2 is image top, and anything else is the normal layout.
        if (layoutType == 1) {
            inflateLeftLayout(inflater);
        } else if (layoutType == 2) {
            inflateTopLayout(inflater);
        } else {
            inflateNormalLayout(inflater);
        }

    }

    /**
     * Hides the title if it's empty
     */
    private void updateTitleVisibility() {
        if (TextUtils.isEmpty(title.getText())) {
            title.setVisibility(GONE);
        } else {
            title.setVisibility(VISIBLE);
        }
    }

    private void updateDescriptionVisibility() {
        // Same rule as for the title: empty or null text hides the description.
        if (TextUtils.isEmpty(description.getText())) {
            description.setVisibility(GONE);
        } else {
            description.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the buttons and adjusts the padding depending on whether there is any text
     */
    private void updateTextButtonsTopSpacing() {
        // Does anything only when at least one button has text. With a title or description
        // present, the separator is shown and the bottom padding is set to 0; without text, the
        // top padding is set to 0 instead. Padding set to 0 here is not restored by later
        // refreshes.
        if (hasButtons()) {
            if (hasText()) {
                separator.setVisibility(VISIBLE);
                textButtonsIconsLayout.setPadding(textButtonsIconsLayout.getPaddingLeft(), textButtonsIconsLayout.getPaddingTop(),
                        textButtonsIconsLayout.getPaddingRight(), 0);
            } else {
                textButtonsIconsLayout.setPadding(textButtonsIconsLayout.getPaddingLeft(), 0,
                        textButtonsIconsLayout.getPaddingRight(), textButtonsIconsLayout.getPaddingBottom());
            }
            updateButtonVisibility();
        }

    }

    /**
     * Used only for layout type 2. Here the separator follows the description alone, so a title
     * without a description hides it.
     */
    private void updateButtonsSeparator() {
        if (hasButtons()) {
            if (hasDescription()) {
                separator.setVisibility(View.VISIBLE);
            } else {
                separator.setVisibility(View.GONE);
            }
            updateButtonVisibility();
        }

    }

    /**
     * Hides the separator if there are neither buttons nor icons
     */
    private void updateSeparatorForActions() {
        if (!hasButtons() && !hasIcons()) {

            separator.setVisibility(GONE);

        } else {

            separator.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the buttons row, then shows each button only if it has text and hides it otherwise. A
     * new wrapper listener is attached on every refresh, and it reads the stored listener at tap
     * time.
     */
    private void updateButtonVisibility() {
        buttonsLayout.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(buttonNormal.getText())) {
            buttonNormal.setVisibility(VISIBLE);
            buttonNormal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonNormalListener != null) {
                        buttonNormalListener.onClick(v);
                    }
                }
            });
        } else {
            buttonNormal.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(buttonHighlight.getText())) {
            buttonHighlight.setVisibility(VISIBLE);
            buttonHighlight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buttonHighlightListener != null) {
                        buttonHighlightListener.onClick(v);
                    }

                }
            });
        } else {
            buttonHighlight.setVisibility(GONE);
        }
    }

    /**
     * The icon counterpart of updateTextButtonsTopSpacing, with the same padding rules. When both
     * buttons and icons exist, the padding is set twice, with the same result.
     */
    private void updateIconsTopSpacing() {
        if (hasIcons()) {
            if (hasText()) {
                separator.setVisibility(VISIBLE);
                textButtonsIconsLayout.setPadding(textButtonsIconsLayout.getPaddingLeft(), textButtonsIconsLayout.getPaddingTop(),
                        textButtonsIconsLayout.getPaddingRight(), 0);
            } else {
                textButtonsIconsLayout.setPadding(textButtonsIconsLayout.getPaddingLeft(), 0,
                        textButtonsIconsLayout.getPaddingRight(), textButtonsIconsLayout.getPaddingBottom());
            }
            updateIconVisibility();
        }

    }

    private void updateIconsSeparator() {
        if (hasIcons()) {
            if (hasDescription()) {
                separator.setVisibility(View.VISIBLE);
            } else {
                separator.setVisibility(View.GONE);
            }
            updateIconVisibility();
        }

    }

    /**
     * Shows the icons row, then each icon only if it has a drawable, wiring a forwarding wrapper
     * for each visible icon.
     */
    private void updateIconVisibility() {
        iconsLayout.setVisibility(VISIBLE);
        if (icon0.getDrawable() != null) {
            icon0.setVisibility(VISIBLE);
            icon0.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (icon0Listener != null) {
                        icon0Listener.onClick(v);
                    }
                }
            });
        } else {
            icon0.setVisibility(GONE);
        }
        if (icon1.getDrawable() != null) {
            icon1.setVisibility(VISIBLE);
            icon1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (icon1Listener != null) {
                        icon1Listener.onClick(v);
                    }
                }
            });
        } else {
            icon1.setVisibility(GONE);
        }
        if (icon2.getDrawable() != null) {
            icon2.setVisibility(VISIBLE);
            icon2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (icon2Listener != null) {
                        icon2Listener.onClick(v);
                    }
                }
            });
        } else {
            icon2.setVisibility(GONE);
        }

        // Gives icon0 an 8dp left margin when icon1 or icon2 is present, and gives icon1 one when
        // icon2 is present. These margins are never reset, so an icon removed later leaves the gap
        // in place.
        if (hasIcon0() && (hasIcon1() || hasIcon2())) {
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon0.getLayoutParams();
            params.leftMargin = px;
        }
        if (hasIcon1() && hasIcon2()) {
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon1.getLayoutParams();
            params.leftMargin = px;
        }
    }

    private void updateSpacing() {
        int size = 0;
        // The first matching case wins. For example, a title with one button and no description
        // skips the first case and gets 10dp; a description alone matches no case and gets 0dp.
        if (hasDescription() && (hasButtons() || hasIcons())) {
            size = 4;
        } else if (hasTitle() && !hasDescription() && (hasButtons() || hasIcons())) {
            size = 10;
        } else if (!hasText() && !hasButtons() && hasIcons()) {
            size = 2;
        } else if (hasTitle() && !hasDescription() && !hasButtons() && !hasIcons()) {
            size = 6;
        }
        // A size of 0 gives a 0 px spacer; the spacer's layout params are replaced outright each
        // time.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
        verticalSpacing.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
    }

    /**
     * A button counts as present only when its text is non-empty, the same rule
     * updateButtonVisibility uses.
     */
    private boolean hasButtons() {
        return !TextUtils.isEmpty(buttonNormal.getText()) || !TextUtils.isEmpty(buttonHighlight.getText());
    }

    /**
     * An icon counts as present when it has a drawable.
     */
    private boolean hasIcons() {
        return icon0.getDrawable() != null || icon1.getDrawable() != null || icon2.getDrawable() != null;
    }

    private boolean hasText() {
        return hasTitle() || hasDescription();
    }

    private boolean hasTitle() {
        return !TextUtils.isEmpty(title.getText());
    }

    private boolean hasDescription() {
        return !TextUtils.isEmpty(description.getText());
    }

    private boolean hasIcon0() {
        return this.icon0.getDrawable() != null;
    }

    private boolean hasIcon1() {
        return this.icon1.getDrawable() != null;
    }

    private boolean hasIcon2() {
        return this.icon2.getDrawable() != null;
    }

    /**
     * Recomputes every visibility and spacing from the current content; call it after any setter.
     */
    public void refreshLayout() {
        updateTitleVisibility();
        updateDescriptionVisibility();

        // Types 0 and 1 run the same steps; type 2 leaves the spacer untouched and ties the
        // separator to the description.
        if (layoutType == 1) {
            updateSpacing();
            updateTextButtonsTopSpacing();
            updateIconsTopSpacing();
            // Must run after the spacing steps, because its separator decision overrides theirs.
            // For example, buttons with no text leave the separator untouched above, and this step
            // then shows it.
            updateSeparatorForActions();
        } else if (layoutType == 2) {
            // Both calls set the separator from the description alone, so the icons call decides
            // when icons are present.
            updateButtonsSeparator();
            updateIconsSeparator();
        } else {
            updateSpacing();
            updateTextButtonsTopSpacing();
            updateIconsTopSpacing();
            updateSeparatorForActions();
        }
    }

    public ImageView getIvImage() {
        return image;
    }

    public LinearLayout getLlTextButtonsIcons() {
        return textButtonsIconsLayout;
    }

    public TextView getTvDescription() {
        return description;
    }

    public void setButtonHighlightOnClickListener(OnClickListener onClickListener) {
        this.buttonHighlightListener = onClickListener;
    }

    public void setButtonHighlightText(String text) {
        this.buttonHighlight.setText(text);
    }

    public void setButtonHighlightTextResource(int textResource) {
        this.buttonHighlight.setText(getContext().getString(textResource));
    }

    public void setButtonNormalOnClickListener(OnClickListener onClickListener) {
        this.buttonNormalListener = onClickListener;
    }

    public void setButtonNormalText(String text) {
        this.buttonNormal.setText(text);
    }

    public void setButtonNormalTextResource(int textResource) {
        this.buttonNormal.setText(getContext().getString(textResource));
    }

    public void setCvpOnClickListener(OnClickListener cvpListener) {
        this.cvpListener = cvpListener;
        setOnClickListener(cvpListener);
    }

    public void setDescription(String description) {
        this.description.setText(description);
    }

    public void setDescriptionAsHtml(String text) {
        this.description.setText(Html.fromHtml(text));
    }

    public void setDescriptionResource(int descriptionResource) {
        this.description.setText(getContext().getString(descriptionResource));
    }

    public void setIcon0ImageResource(int imageResource) {
        this.icon0.setImageResource(imageResource);
    }

    public void setIcon1ImageResource(int imageResource) {
        this.icon1.setImageResource(imageResource);
    }

    public void setIcon2ImageResource(int imageResource) {
        this.icon2.setImageResource(imageResource);
    }

    /**
     * Changes the params object in place; the new gravity applies when the icons row is next laid
     * out.
     */
    public void setIconsGravity(int gravity) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconsLayout.getLayoutParams();
        params.gravity = gravity;
    }

    /**
     * Unlike the button and icon listeners, this one is set on the image directly and works
     * without a refresh.
     */
    public void setImageOnClickListener(OnClickListener imageListener) {
        this.imageListener = imageListener;
        this.image.setOnClickListener(imageListener);
    }

    public void setImageResource(int imageResource) {
        if (this.image != null) {
            this.image.setImageResource(imageResource);
        }
    }

    /**
     * Only stored; it takes effect through the wrapper a refresh attaches once icon0 has a
     * drawable.
     */
    public void setIvIcon0ClickListener(OnClickListener clickListener) {
        this.icon0Listener = clickListener;
    }

    public void setIvIcon1ClickListener(OnClickListener clickListener) {
        this.icon1Listener = clickListener;
    }

    public void setIvIcon2ClickListener(OnClickListener clickListener) {
        this.icon2Listener = clickListener;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setTitleAsHtml(String text) {
        this.title.setText(Html.fromHtml(text));
    }

    public void setTitleResource(int titleResource) {
        this.title.setText(getContext().getString(titleResource));
    }

}
