/*
 * Callbacks that mark the stages of an image deck: dealing starts, a card is shown, the deck ends,
 * and it restarts.
 */
package com.vellenex.juegodebeber.listeners;

/**
 * Image deck events, from CardAnimationFragment to its activity.
 */
public interface DeckOfCards2Listener {
    void onDealStarted();

    void onCardShown();

    void onDeckFinished();

    void onDeckRestarted();
}
