/*
 * Robolectric tests of High or Low, where the player guesses whether the next card is lower, equal
 * or higher with the left, middle or right floating button. The popup's colour gives the verdict,
 * a picture counts the streak of right guesses, and the last card leaves only a replay button.
 * Other tests check the judging rule directly through setGuess and isCorrectGuess, and the suit
 * and value ranges of PlayingCard.
 */
package com.vellenex.juegodebeber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.vellenex.juegodebeber.Activities.MainActivity;
import com.vellenex.juegodebeber.Classes.DeckPagerAdapter;
import com.vellenex.juegodebeber.Classes.PopupCardView;
import com.vellenex.juegodebeber.Classes.ViewPagerCustomDuration;
import com.vellenex.juegodebeber.c.PlayingCard;
import com.vellenex.juegodebeber.fragments.HighLowFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HighLowTest {

    private MainActivity activity;
    private ViewPagerCustomDuration pager;
    private HighLowFragment frag;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = (ViewPagerCustomDuration) activity.findViewById(R.id.fragmentContainer);
        // Right after launch, before its tile is tapped, the adapter already holds the High or Low
        // fragment at position 2. The second test uses it without ever opening it.
        frag = (HighLowFragment) ((DeckPagerAdapter) pager.getAdapter()).getCachedFragment(2);
    }

    /** Taps a guess button and checks the popup's verdict, colour and streak picture. */
    private String guess(View button, boolean correct, int picture) {
        button.performClick();
        TestSupport.idle(3000);
        PopupCardView popup = frag.getPopupCardView();
        // Right guesses colour the card with colorPrimary, and wrong ones with colorAccent.
        assertEquals(activity.getResources().getColor(correct ? R.color.colorPrimary : R.color.colorAccent),
                popup.getCv().getCardBackgroundColor().getDefaultColor());
        // A picture of 0 skips the picture check; the wrong guess below passes 0.
        if (picture != 0) {
            assertEquals(picture, shadowOf(popup.getImageView().getDrawable()).getCreatedFromResId());
        }
        return popup.getTvTitle().getText().toString();
    }

    private boolean isHint(int array, String title) {
        return Arrays.asList(activity.getResources().getStringArray(array)).contains(title);
    }

    @Test
    public void guessesAreJudgedAndTheEndOffersANewDeck() {
        activity.findViewById(R.id.tile_highorlow).performClick();
        TestSupport.settle(pager);
        // Top cards are 5, 9, 9, 2, 1. Trace: 5 is free. Right on 9 (higher) and middle on 9
        // (equal) are right, stepping the picture to mom02 and then mom03. Right on 2 is wrong.
        // Left on 1 (lower) is right, and the picture is back at mom01 after the miss.
        TestSupport.arrange(frag.getDeckView(), 52, 5, 9, 9, 2, 1);

        assertEquals(activity.getString(R.string.first_free), guess(activity.fabRight, true, R.drawable.mom01));
        assertTrue(isHint(R.array.hol_correct, guess(activity.fabRight, true, R.drawable.mom02)));
        assertTrue(isHint(R.array.hol_correct, guess(activity.fabMiddle, true, R.drawable.mom03)));
        assertTrue(isHint(R.array.hol_incorrect, guess(activity.fabRight, false, 0)));
        // Leaving one card makes the next guess the last one, so its title is the_end.
        TestSupport.arrange(frag.getDeckView(), 1);
        assertEquals(activity.getString(R.string.the_end), guess(activity.fabLeft, true, R.drawable.mom01));

        // At the end only the right button shows, and it shows the replay icon.
        assertEquals(R.drawable.fab_replay, frag.getPrimaryIcon());
        assertEquals(R.drawable.fab_replay, shadowOf(activity.fabRight.getDrawable()).getCreatedFromResId());
        assertTrue(activity.fabRight.isShown());
        assertFalse(activity.fabLeft.isShown());
        assertFalse(activity.fabMiddle.isShown());

        // Replay deals a fresh 52-card deck and brings the guess buttons back.
        activity.fabRight.performClick();
        TestSupport.idle(3000);
        assertEquals(52, frag.getDeckView().getCurrentDeckCount());
        assertTrue(activity.fabLeft.isShown());
        assertTrue(activity.fabMiddle.isShown());
    }

    @Test
    public void guessIsCorrectOnlyWhenItMatchesTheChange() {
        // After the first deal, values 4, 7, 7, 3 give a rise, a tie and a fall. Guesses -1, 0 and
        // 1 mean lower, equal and higher.
        TestSupport.arrange(frag.getDeckView(), 52, 4, 7, 7, 3);
        // Per position: no previous card, higher, equal, lower; characters are guesses -1, 0, 1.
        String[] expected = {"111", "001", "010", "100"};
        for (String row : expected) {
            // Each row deals exactly one card, and all three guesses are judged against that card
            // and the one before it.
            frag.getDeckView().dealCard(1);
            for (int g = -1; g <= 1; g++) {
                frag.setGuess(g);
                assertEquals(row + " guess " + g, row.charAt(g + 1) == '1', frag.isCorrectGuess());
            }
        }
    }

    @Test
    public void playingCardAcceptsOnlySuits0To4AndValues1To13() {
        for (int suit = -1; suit <= 5; suit++) {
            for (int value = -1; value <= 14; value++) {
                // Suits run 0 to 4, which is five suits, and values run 1 to 13. The loops step
                // one past each end to hit every boundary.
                boolean valid = suit >= 0 && suit <= 4 && value >= 1 && value <= 13;
                try {
                    PlayingCard card = new PlayingCard(suit, value);
                    assertTrue(suit + "/" + value, valid);
                    assertEquals(value, card.getValue());
                } catch (IllegalArgumentException e) {
                    assertFalse(suit + "/" + value, valid);
                }
            }
        }
        // the default card, suit 4 and value 1, has its picture too
        assertNotNull(new PlayingCard().getDrawable(activity));
    }
}
