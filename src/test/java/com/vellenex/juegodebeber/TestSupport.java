/*
 * Holds static helpers shared by the tests. Singleton reset clears static fields by reflection.
 * Looper idling and pager settling advance Robolectric's paused main looper. Deck arranging
 * reorders a DeckView's cards. Tests call resetSingletons in setUp before building any activity.
 */
package com.vellenex.juegodebeber;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;

import com.vellenex.juegodebeber.Classes.AdManager;
import com.vellenex.juegodebeber.c.DeckView;
import com.vellenex.juegodebeber.c.PlayingCard;
import com.vellenex.juegodebeber.database.CardDatabase;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

/**
 * Shared by the tests: the app keeps process-wide singletons that would outlive Robolectric's
 * fresh application between tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetSingletons() throws Exception {
        // Clearing the instance and last-shown time makes AdManager start again, as on a first
        // launch.
        setStatic(AdManager.class, "instance", null);
        setStatic(AdManager.class, "lastShownTime", 0L);
        // A null instance makes the next getInstance open the database in the new application.
        setStatic(CardDatabase.class, "instance", null);
        // FileProvider caches its roots, which hold the previous test's data folder.
        setStatic(FileProvider.class, "sCache", new HashMap<>());
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on this exact class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs what the paused main looper holds for the next ms milliseconds, animations included. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Lets a page change finish: Robolectric draws no frames, so the pager's scroll is stepped the
     * way drawing would step it, until it settles and reports the idle state.
     */
    public static void settle(ViewPager pager) {
        // Always runs all 200 frames, 3.2 seconds of looper time at 16 ms each, with no early exit
        // once the pager settles.
        for (int frame = 0; frame < 200; frame++) {
            idle(16);
            pager.computeScroll();
        }
    }

    /** Puts cards of these values on top of the deck, in this order, and keeps `left` cards. */
    public static void arrange(DeckView deckView, int left, int... values) {
        List<PlayingCard> deck = deckView.getDeck();
        // For each slot k, the first matching card at or after k is moved to k. Slots already
        // placed are never searched again. With values 5 and 3 on [3, 7, 5], the result is [5, 3,
        // 7]. A value with no match leaves slot k as it was.
        for (int k = 0; k < values.length; k++) {
            for (int i = k; i < deck.size(); i++) {
                if (deck.get(i).getValue() == values[k]) {
                    deck.add(k, deck.remove(i));
                    break;
                }
            }
        }
        // Cuts the deck to its first `left` cards. The left argument must not exceed the deck
        // size, or subList throws.
        deck.subList(left, deck.size()).clear();
    }
}
