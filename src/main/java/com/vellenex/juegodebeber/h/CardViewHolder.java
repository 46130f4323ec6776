/*
 * Keeps a RecyclerView row tied to its TileYourCards view, so the adapter can reach the tile and
 * refill it from an ImageDeckCard when the row is bound.
 */
package com.vellenex.juegodebeber.h;

import android.support.v7.widget.RecyclerView;

import com.vellenex.juegodebeber.Classes.ImageDeckCard;
import com.vellenex.juegodebeber.CustomViews.TileYourCards;

/**
 * Holds one TileYourCards row of CardAdapter.
 */
public class CardViewHolder extends RecyclerView.ViewHolder {
    private final TileYourCards tileView;

    public CardViewHolder(TileYourCards tileView) {
        super(tileView);
        this.tileView = tileView;
    }

    public TileYourCards getTileView() {
        return tileView;
    }

    public void setCard(ImageDeckCard card) {
        // The tile takes all its displayed attributes from the card, so rebinding a recycled row
        // needs only this call.
        tileView.setStoredImageAttributes(card);
    }
}
