/*
 * Robolectric tests of the Drunken Deck. Dealing shows the card's rule in a popup, the last card
 * turns the right button into a replay, and rules can be edited, stored, suggested and restored.
 * Setup opens the deck from the main menu and keeps its fragment and popup. Each deal arranges the
 * deck through TestSupport, presses the right floating button and waits out the animation.
 */
package com.vellenex.juegodebeber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.vellenex.juegodebeber.Activities.MainActivity;
import com.vellenex.juegodebeber.Classes.DeckPagerAdapter;
import com.vellenex.juegodebeber.Classes.PopupCardView;
import com.vellenex.juegodebeber.Classes.ViewPagerCustomDuration;
import com.vellenex.juegodebeber.fragments.DrunkenDeckFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class DrunkenDeckTest {

    private MainActivity activity;
    private DrunkenDeckFragment frag;
    private PopupCardView popup;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPagerCustomDuration pager = (ViewPagerCustomDuration) activity.findViewById(R.id.fragmentContainer);
        activity.findViewById(R.id.tile_drunkendeck).performClick();
        TestSupport.settle(pager);
        frag = (DrunkenDeckFragment) ((DeckPagerAdapter) pager.getAdapter()).getCachedFragment(0);
        popup = frag.getPopupCardView();
    }

    /** Puts a card of this value on top of the deck, keeps only `left` cards, deals with the right button. */
    private void deal(int value, int left) {
        // arrange fixes both the top card and the remaining count, so a test can reach the last
        // card without dealing 51 times.
        TestSupport.arrange(frag.getDeckView(), left, value);
        activity.fabRight.performClick();
        TestSupport.idle(3000);
    }

    private String title() {
        return popup.getTvTitle().getText().toString();
    }

    @Test
    public void dealShowsTheRuleAndTheLastCardOffersANewDeck() {
        // A queen from a full deck: the popup shows the default rule for value 12, and the button
        // keeps its deal icon.
        deal(12, 52);
        assertEquals(12, frag.getDeckView().getCardInPlay().getValue());
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.drunken_deck_value_12), title());
        assertEquals(R.drawable.fab_card_2, frag.getFabIcon());

        // With one card left, the deal empties the deck and the right button switches to replay.
        deal(3, 1);
        assertEquals(activity.getString(R.string.drunken_deck_value_3), title());
        assertEquals(0, frag.getDeckView().getCurrentDeckCount());
        assertEquals(R.drawable.fab_replay, frag.getFabIcon());
        assertTrue(activity.fabRight.isShown());

        // Replay shuffles a full 52-card deck, restores the deal icon and hides the popup
        // entirely.
        activity.fabRight.performClick();
        TestSupport.idle(3000);
        assertEquals(52, frag.getDeckView().getCurrentDeckCount());
        assertEquals(R.drawable.fab_card_2, frag.getFabIcon());
        assertFalse(popup.isShowing());
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void editingRulesStoresSuggestsRejectsEmptyAndRestores() {
        // Custom rules live in this preferences file under drunken_deck_value_ followed by the
        // card value.
        SharedPreferences prefs = activity.getSharedPreferences("prefs_drunken_deck", Context.MODE_PRIVATE);
        String[] suggestions = activity.getResources().getStringArray(R.array.fubarrules_array);
        EditText field = popup.getEditText();
        deal(5, 52);

        popup.getbPositive().performClick(); // Edit
        TestSupport.idle(1000);
        assertTrue(field.isEnabled());
        // The first positive tap enabled the field. This second tap, with nothing typed, shows the
        // error and stores nothing.
        popup.getbPositive().performClick(); // OK on an empty field
        assertEquals(activity.getString(R.string.Error_this_cant_be_empty),
                popup.getTextInputLayout().getError().toString());
        assertFalse(prefs.contains("drunken_deck_value_5"));

        // Each neutral tap fills in the next suggestion from fubarrules_array, in array order.
        popup.getbNeutral().performClick();
        assertEquals(suggestions[0], field.getText().toString());
        popup.getbNeutral().performClick();
        assertEquals(suggestions[1], field.getText().toString());

        field.setText("Everyone sings");
        popup.getbPositive().performClick();
        TestSupport.idle(1000);
        // OK stores the text, shows it as the title and locks the field again.
        assertEquals("Everyone sings", prefs.getString("drunken_deck_value_5", null));
        assertEquals("Everyone sings", title());
        assertFalse(field.isEnabled());

        // more lines than the card holds: the title shrinks to a floor and stops there
        popup.getbPositive().performClick();
        TestSupport.idle(1000);
        field.setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10");
        popup.getbPositive().performClick();
        // Main looper tasks are run one at a time, a fixed 100 of them, so the test ends even if
        // more keep being posted. The text size must still be above zero.
        for (int task = 0; task < 100; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(popup.getTvTitle().getTextSize() > 0);

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Restore asks for confirmation. After the positive button, the custom rule for 5 is gone
        // from the preferences.
        frag.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.restore_tests));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        assertNull(prefs.getString("drunken_deck_value_5", null));
    }
}
