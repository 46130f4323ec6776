/*
 * Shows one ImageDeckCard as a tile: the card's image, its in-game quantity, a checkbox for
 * availability, and left, right and share icons over a lower bar. Construction inflates the
 * layout, shows placeholder values and applies light icons. setStoredImageAttributes binds a card
 * and must come before refresh or updateLabel, both of which read the stored card. refresh greys
 * the image and bar for an unavailable card. The getters expose the child views, so callers can
 * attach listeners to them.
 */
package com.vellenex.juegodebeber.CustomViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellenex.juegodebeber.Classes.ImageDeckCard;
import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.Utilities.TintUtils;

public class TileYourCards extends LinearLayout
{
    ImageView iv;
    ImageView iv_left;
    ImageView iv_right;
    ImageView iv_share;

    TextView tv;
    AppCompatCheckBox cb;
    LinearLayout ll_below;
    View bg_share;
    /**
     * This stays null until setStoredImageAttributes is called.
     */
    ImageDeckCard storedImage;

    public TileYourCards(Context c)
    {
        super(c);
        initViews();
    }

    private void applyGrayscale(boolean isGrayscale)
    {
        // A null filter removes any earlier grey filter, so an available card gets its colour
        // back.
        ColorMatrixColorFilter filter = null;
        if (isGrayscale)
        {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 strips all colour and leaves only brightness.
            matrix.setSaturation(0);
            filter = new ColorMatrixColorFilter(matrix);
        }

        iv.setColorFilter(filter);
    }

    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaching to this adds the layout's views directly as children of the tile.
        inflater.inflate(R.layout.tile_your_cards, this, true);
        iv = (ImageView) findViewById(R.id.iv);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        tv = (TextView) findViewById(R.id.tv);
        cb = (AppCompatCheckBox) findViewById(R.id.cb);
        ll_below = (LinearLayout) findViewById(R.id.ll_below);
        bg_share = findViewById(R.id.bg_share);

        // This placeholder state lasts until a card is bound.
        resetViews();
        setDarkIconsMode(false);
    }

    /**
     * Resets Views to empty values.
     */
    private void resetViews()
    {
        iv.setImageResource(R.drawable.card0_1);
        tv.setText("0");
        cb.setChecked(false);
    }

    public void refresh()
    {
        boolean isAvailable = storedImage.isAvailable();
        // An available card gets the primary colour on its bar; an unavailable one gets gray.
        ll_below.setBackgroundColor(isAvailable ? getContext().getResources().getColor(R.color.colorPrimary) : Color.GRAY);
        applyGrayscale(!isAvailable);
    }

    public void updateLabel()
    {
        // Call this after the card's quantity changes, since the label is not updated otherwise.
        tv.setText(String.valueOf(storedImage.getQuantityInGame()));
    }

    public AppCompatCheckBox getCb() {
        return cb;
    }

    public ImageView getIv() {
        return iv;
    }

    public ImageView getIvLeft() {
        return iv_left;
    }

    public ImageView getIvRight() {
        return iv_right;
    }

    public ImageView getIvShare() {
        return iv_share;
    }

    public LinearLayout getLlBelow() {
        return ll_below;
    }

    public ImageDeckCard getStoredImage() {
        return storedImage;
    }

    public TextView getTv() {
        return tv;
    }

    public void setDarkIconsMode(boolean darkIconsMode)
    {
        try
        {
            int color = Color.WHITE;
            if (darkIconsMode)
                color = getResources().getColor(R.color.black_87);

            // SRC_IN keeps each icon's shape and alpha and replaces its colour.
            iv_left.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            iv_right.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            iv_share.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            tv.setTextColor(color);

            // The backing behind the share icon contrasts with the icons: light and translucent
            // behind dark icons, dark behind white ones.
            int sharedBgColor = getResources().getColor(darkIconsMode ? R.color.white_transparent_25 : R.color.black_transparent_15);
            bg_share.setBackgroundColor(sharedBgColor);

            TintUtils.tintCheckBox(cb, color, color);
        }
        catch (Exception e)
        {
            // Missing color resources leave the current look unchanged
        }
    }

    public void setStoredImageAttributes(ImageDeckCard deckImage)
    {
        this.storedImage = deckImage;

        // The card's bitmap replaces the placeholder image set in resetViews.
        Bitmap bitmap = this.storedImage.loadBitmap(getContext());
        iv.setImageBitmap(bitmap);

        tv.setText(String.valueOf(deckImage.getQuantityInGame()));
        // This sets only the checkbox; the bar colour and grey filter change only when refresh is
        // called.
        cb.setChecked(deckImage.isAvailable());
    }
}
