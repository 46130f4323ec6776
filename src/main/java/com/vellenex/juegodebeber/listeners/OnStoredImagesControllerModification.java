/*
 * Callback that receives the new card total after the stored images change.
 */
package com.vellenex.juegodebeber.listeners;

public interface OnStoredImagesControllerModification {
    void onCardCountChanged(int totalCards);
}
