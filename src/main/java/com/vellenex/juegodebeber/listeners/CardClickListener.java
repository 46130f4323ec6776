/*
 * Callbacks for the controls on each image deck tile. Every method gets the touched tile and its
 * adapter position, so one implementer can find the card and update it.
 */
package com.vellenex.juegodebeber.listeners;

import com.vellenex.juegodebeber.CustomViews.TileYourCards;

/**
 * Clicks on an image deck tile, with the tile and its adapter position.
 */
public interface CardClickListener {
    void onDecrement(TileYourCards holder, int position);

    void onIncrement(TileYourCards holder, int position);

    void onAvailabilityChanged(TileYourCards holder, int position);

    void onEdit(TileYourCards holder, int position);

    void onShareClick(TileYourCards holder, int position);
}
