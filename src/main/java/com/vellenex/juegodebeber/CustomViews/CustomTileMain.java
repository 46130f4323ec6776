/*
 * Builds a card tile from its inflated layout and fills it from XML attributes: title, card
 * colour, one tint colour and an optional icon. The tint colour is applied both to the icon and to
 * the title text. All three constructors pass through init, which fills the view fields, so the
 * public setters work only after construction. Afterwards the setters change the icon, text colour
 * or title without reading attributes again.
 */
package com.vellenex.juegodebeber.CustomViews;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.Utilities.TintUtils;

public class CustomTileMain extends CardView
{

    TextView tv;
    ImageView iv;
    RelativeLayout rl_selectable;

    public CustomTileMain(Context context) {
        // With null attributes, every styled value below falls back to its default, so the card
        // and tint are white and there is no icon.
        super(context, null);
        init(context, null);
    }

    public CustomTileMain(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CustomTileMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context c, AttributeSet as)
    {
        // The layout is inflated into this card, so the findViewById calls that follow can find
        // its children.
        inflate(c, R.layout.customview_tile_main, this);

        tv = (TextView) findViewById(R.id.tv);
        iv = (ImageView) findViewById(R.id.image);
        rl_selectable = (RelativeLayout) findViewById(R.id.rl_selectable);

        Resources.Theme theme = c.getTheme();
        // Both default-style arguments are 0, so only the XML attributes and the theme supply
        // these values.
        TypedArray ta = theme.obtainStyledAttributes(as, R.styleable.CustomTileMain, 0, 0);

        try {
            tv.setText(ta.getString(R.styleable.CustomTileMain_tile_title));
            setCardBackgroundColor(ta.getColor(R.styleable.CustomTileMain_tile_card_color, Color.WHITE));

            // One colour serves both the icon and the title, for example white on white when
            // neither attribute is given.
            int iconTintColor = ta.getColor(R.styleable.CustomTileMain_tile_tint, Color.WHITE);
            Drawable iconDrawable = ta.getDrawable(R.styleable.CustomTileMain_tile_icon);
            // A tile made in code has no icon yet.
            if (iconDrawable != null) {
                iconDrawable = TintUtils.tintDrawable(iconDrawable, iconTintColor);
            }
            iv.setImageDrawable(iconDrawable);
            tv.setTextColor(iconTintColor);
        }
        finally {
            // Recycling in finally returns the TypedArray even if one of the setters above throws.
            ta.recycle();
        }

        setUseCompatPadding(true);
        // CardView takes this elevation in pixels, and compat padding reserves room for its
        // shadow.
        setCardElevation(8.0f);

    }

    /**
     * Unlike init, this has no null check on the drawable and leaves the title colour unchanged.
     */
    public void setTintedIcon(Drawable iconDrawable, int tintColor)
    {
        iconDrawable = TintUtils.tintDrawable(iconDrawable, tintColor);
        iv.setImageDrawable(iconDrawable);
    }

    public void setIcon(Drawable drawable)
    {
        iv.setImageDrawable(drawable);
    }

    public void setTextColor(int color)
    {
        tv.setTextColor(color);
    }
    public void setTitle(String title)
    {
        tv.setText(title);
    }
}
