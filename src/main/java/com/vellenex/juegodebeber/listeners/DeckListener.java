package com.vellenex.juegodebeber.listeners;

/**
 * Deck events, from DeckView to its fragment and from the deck fragments to MainActivity.
 */
public interface DeckListener {
    /**
     * A card has been revealed; DeckView passes its suit and its value (1 to 13).
     */
    void onCardChanged(int suit, int value);

    /**
     * The last card of the deck has been dealt.
     */
    void onCardDrawn();

    /**
     * A new deck is being shuffled.
     */
    void reset();
}
