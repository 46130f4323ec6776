/*
 * Card view that inflates image_card_layout into itself and keeps references to its front layout,
 * back frame, outer frame, text views and images. setCardAttributes copies a card's title and
 * description into the text views and puts its bitmap, loaded on the calling thread, into the
 * image. setCardUpwards chooses which face shows.
 */
package com.vellenex.juegodebeber.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellenex.juegodebeber.Classes.ImageDeckCard;
import com.vellenex.juegodebeber.R;

public class CardView2 extends FrameLayout {
    LinearLayout frontCardLayout;
    FrameLayout backCardFrame;
    FrameLayout cardFrame;
    TextView titleView;
    TextView descriptionView;
    ImageView backImage;
    ImageView imageView;

    public CardView2(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The true flag attaches the layout's views as children of this view, which the
        // findViewById calls below rely on.
        inflater.inflate(R.layout.image_card_layout, this, true);

        frontCardLayout = (LinearLayout) findViewById(R.id.ll_front_card);
        backCardFrame = (FrameLayout) findViewById(R.id.fl_back_card);
        cardFrame = (FrameLayout) findViewById(R.id.fl_card);
        titleView = (TextView) findViewById(R.id.tv_title);
        descriptionView = (TextView) findViewById(R.id.tv_description);
        backImage = (ImageView) findViewById(R.id.iv_back_card);
        imageView = (ImageView) findViewById(R.id.iv_image);
    }

    public boolean isFrontVisible() {
        // Checks the front layout only. After setCardUpwards exactly one face is visible, so false
        // then means the back is showing.
        return frontCardLayout.getVisibility() == VISIBLE;
    }

    public FrameLayout getFlCard() {
        return cardFrame;
    }

    public void setCardAttributes(ImageDeckCard card) {
        setTitle(card.getCardTitle());
        setDescription(card.getCardDescription());
        setImage(card.loadBitmap(getContext()));
    }

    /**
     * true shows the front and hides the back with GONE, and false does the reverse.
     */
    public void setCardUpwards(boolean up) {
        backCardFrame.setVisibility(up ? View.GONE : View.VISIBLE);
        frontCardLayout.setVisibility(!up ? View.GONE : View.VISIBLE);
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
