/*
 * Drives the image deck game through Robolectric. Each test seeds cards with CardStorageTest.card,
 * taps Play on the StoredImagesFragment and builds the started intent into an
 * ImageDeckGameActivity. Each deal goes through fabRight and is read back from the front card's
 * title and the toolbar's "Cards left" count. Every test starts from TestSupport.resetSingletons
 * and ends by emptying the purchase store through ImageDeckTest.premium(false), so a premium state
 * set by one test never reaches the next. All waiting is TestSupport.idle on the paused main
 * looper, so animations finish in test time.
 */
package com.vellenex.juegodebeber;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.vellenex.juegodebeber.Activities.ImageDeckGameActivity;
import com.vellenex.juegodebeber.Activities.StoredImagesActivity;
import com.vellenex.juegodebeber.CustomViews.TileYourCards;
import com.vellenex.juegodebeber.Utilities.PremiumUtils;
import com.vellenex.juegodebeber.fragments.StoredImagesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Playing the image deck: Play, dealing, the trial cap, restarting and sharing a card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDeckGameTest {

    /**
     * The application context lets cards be stored before any activity exists.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Drops the database and FileProvider caches so they are rebuilt for this test's
        // application.
        TestSupport.resetSingletons();
    }

    @After
    public void tearDown() throws Exception {
        // Two tests buy premium; clearing the store here keeps the trial limit for later tests.
        ImageDeckTest.premium(false);
    }

    private StoredImagesActivity stored() {
        StoredImagesActivity activity = Robolectric.buildActivity(StoredImagesActivity.class).setup().get();
        // Gives the fragment time to load the stored cards into its list.
        TestSupport.idle(500);
        return activity;
    }

    /** Taps Play; returns the game it started, or null. */
    private ImageDeckGameActivity play(StoredImagesActivity activity) {
        ((StoredImagesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content))
                .onOptionsItemSelected(new RoboMenuItem(R.id.menu_play));
        // Null means Play was refused with a toast or the premium dialog instead of a started
        // game.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(ImageDeckGameActivity.class.getName(), next.getComponent().getClassName());
        // Building from the started intent hands the game whatever extras Play put in it.
        ImageDeckGameActivity game = Robolectric.buildActivity(ImageDeckGameActivity.class, next).setup().get();
        TestSupport.idle(500);
        return game;
    }

    /** Taps the deal button and returns the title of the card it turns up. */
    private String deal(ImageDeckGameActivity game) {
        game.fabRight.performClick();
        // A deal animates the card turning over, so the wait must cover the flip before the face
        // is checked.
        TestSupport.idle(2000);
        // Checking the front face first means a title read from a hidden card cannot pass.
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_front_card).getVisibility());
        return ((TextView) game.findViewById(R.id.tv_title)).getText().toString();
    }

    private String title(ImageDeckGameActivity game) {
        return ((Toolbar) game.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void playDealsEveryCopyThenSharesAndRestarts() throws Exception {
        // A has 2 copies and B has 1. C is stored out of play, so the deck holds exactly 3 copies.
        CardStorageTest.card(app, "A", true, 2, true);
        CardStorageTest.card(app, "B", true, 1, true);
        CardStorageTest.card(app, "C", true, 3, false);
        ImageDeckGameActivity game = play(stored());

        List<String> dealt = new ArrayList<>();
        // After each deal the title shows what remains, here 2, 1 and then 0.
        for (int left = 2; left >= 0; left--) {
            dealt.add(deal(game));
            assertEquals("Cards left: " + left, title(game));
        }
        // Deal order is not fixed, so the sorted list compares only which copies came out.
        Collections.sort(dealt);
        assertEquals(Arrays.asList("A", "A", "B"), dealt);

        // Sharing the shown card wraps an ACTION_SEND of a JPEG stream in a chooser.
        game.onOptionsItemSelected(new RoboMenuItem(R.id.ic_share));
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));

        // With the deck empty, the deal button asks to restart instead of dealing.
        game.fabRight.performClick();
        TestSupport.idle(300);
        AlertDialog restart = (AlertDialog) dialog();
        assertEquals(game.getString(R.string.Restart_the_game),
                ((TextView) restart.findViewById(android.R.id.message)).getText().toString());
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(2000);
        // After the restart the count already reads 2 of the 3 copies, before the next deal lowers
        // it to 1.
        assertEquals("Cards left: 2", title(game));
        deal(game);
        assertEquals("Cards left: 1", title(game));

        // the game is left while the card turns: the end of the deal has no host to tell
        game.fabRight.performClick();
        // Removing the fragment mid-flip checks that the end of the animation runs without its
        // host. The test passes if the idle below throws nothing.
        game.getSupportFragmentManager().beginTransaction()
                .remove(game.getSupportFragmentManager().findFragmentById(R.id.fl_content)).commitNow();
        TestSupport.idle(2000);
    }

    @Test
    public void trialDeckStopsAtTwentyCopiesUnlessPremium() throws Exception {
        // Three cards of 8 copies each make 24 copies in play.
        for (String name : new String[]{"X", "Y", "Z"}) {
            CardStorageTest.card(app, name, true, 8, true);
        }
        ImageDeckGameActivity game = Robolectric.buildActivity(ImageDeckGameActivity.class).setup().get();
        TestSupport.idle(500);
        List<String> dealt = new ArrayList<>();
        // The trial deck takes 20 copies: 8 X, 8 Y and the remaining 4 Z, as the frequency check
        // below asserts.
        for (int i = 0; i < 20; i++) {
            dealt.add(deal(game));
        }
        assertEquals("Cards left: 0", title(game));
        assertEquals(Arrays.asList(8, 8, 4), Arrays.asList(Collections.frequency(dealt, "X"),
                Collections.frequency(dealt, "Y"), Collections.frequency(dealt, "Z")));

        ImageDeckTest.premium(true);
        // Both the purchase store and the PremiumUtils flag are set before the new game is built.
        PremiumUtils.setPremium(app, true);
        game = Robolectric.buildActivity(ImageDeckGameActivity.class).setup().get();
        TestSupport.idle(500);
        deal(game);
        // With premium all 24 copies are dealt from, so one deal leaves 23.
        assertEquals("Cards left: 23", title(game));
    }

    @Test
    public void playNeedsCardsInPlayWithinTheLimit() throws Exception {
        // Both cards are out of play, so Play has nothing to deal and shows a toast.
        CardStorageTest.card(app, "c", true, 20, false);
        CardStorageTest.card(app, "d", true, 1, false);
        StoredImagesActivity activity = stored();
        assertNull(play(activity));
        assertEquals(activity.getString(R.string.You_need_cards_to_play_), ShadowToast.getTextOfLatestToast());

        TileYourCards tile = tile(activity, "c");
        tile.getCb().performClick();
        // Plus is tapped on a card already at 20 copies, and the count stays at 20.
        tile.getIvRight().performClick();
        assertEquals("20", tile.getTv().getText().toString());
        assertEquals("Cards left: 19", titleAfterDeal(play(activity)));

        // Adding d puts 21 copies in play, one over the trial limit, so Play opens the premium
        // dialog.
        tile(activity, "d").getCb().performClick();
        assertNull(play(activity));
        assertEquals(activity.getString(R.string.premium_title),
                ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());

        ImageDeckTest.premium(true);
        PremiumUtils.setPremium(app, true);
        // A fresh screen under premium deals from all 21 copies, leaving 20.
        assertEquals("Cards left: 20", titleAfterDeal(play(stored())));
    }

    private TileYourCards tile(StoredImagesActivity activity, String title) {
        RecyclerView list = ((StoredImagesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_content)).getRecyclerView();
        // Scans only the rows attached to the RecyclerView, so the card must be laid out on
        // screen.
        for (int i = 0; ; i++) {
            TileYourCards tile = (TileYourCards) list.getChildAt(i);
            if (title.equals(tile.getStoredImage().getCardTitle())) return tile;
        }
    }

    private String titleAfterDeal(ImageDeckGameActivity game) {
        deal(game);
        return title(game);
    }
}
