/*
 * Playing card with a final suit and value, whose drawable is found by the name card<suit>_<value>
 * in the app's drawable resources each time getDrawable is called.
 */
package com.vellenex.juegodebeber.c;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PlayingCard {
    private final int suit;
    /**
     * Value from 1 to 13
     */
    private final int value;
    private String resourceName;

    public PlayingCard() {
        // The no-argument card uses suit 4 and value 1, giving the name card4_1. The deck DeckView
        // builds uses only suits 0 to 3.
        suit = 4;
        value = 1;
        resourceName = "card" + suit + "_" + value;
    }

    public PlayingCard(int suit, int value) {
        if (suit != 0 && suit != 1 && suit != 2
                && suit != 3 && suit != 4) {
            throw new IllegalArgumentException("Illegal playing card suit");
        }

        if (value != 4 && (value < 1 || value > 13)) {
            throw new IllegalArgumentException("Illegal playing card value");
        }

        this.suit = suit;
        this.value = value;
        resourceName = "card" + suit + "_" + value;
    }

    public int getSuit() {
        return suit;
    }

    public Drawable getDrawable(Context context) {
        // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
        // Resources.NotFoundException.
        int resId = context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
        return context.getResources().getDrawable(resId);
    }

    public int getValue() {
        return value;
    }
}
