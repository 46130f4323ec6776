/*
 * Lets the main menu fragment report a tap, passing itself together with the id of the tapped
 * tile.
 */
package com.vellenex.juegodebeber.listeners;

import com.vellenex.juegodebeber.fragments.MainMenuFragment;

public interface MainMenuListener {
    /**
     * resId is the id of the tile view that was clicked.
     */
    void onTileClicked(MainMenuFragment fragment, int resId);
}
