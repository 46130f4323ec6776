/*
 * Exercises MainActivity's page pager, drawer and menu tiles. setUp builds the activity and keeps
 * the pager and drawer, and page changes are stepped to rest with TestSupport.settle. Page 1 is
 * the main menu and page 0 the drunken deck game. The tests cover entering and leaving the game,
 * the drawer entry for the image deck, and the other-apps tile opening a store search chosen by
 * locale. The default locale is saved at construction and restored after each test, because one
 * test changes it.
 */
package com.vellenex.juegodebeber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.vellenex.juegodebeber.Activities.MainActivity;
import com.vellenex.juegodebeber.Activities.StoredImagesActivity;
import com.vellenex.juegodebeber.Classes.ViewPagerCustomDuration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Captured when the test object is built, before any test changes the default.
     */
    private final Locale savedLocale = Locale.getDefault();
    private MainActivity activity;
    private ViewPagerCustomDuration pager;
    private DrawerLayout drawer;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = (ViewPagerCustomDuration) activity.findViewById(R.id.fragmentContainer);
        drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        TestSupport.idle(500);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(savedLocale);
    }

    private void openDrunkenDeck() {
        // Tile clicks start a pager scroll that only settle can complete.
        activity.findViewById(R.id.tile_drunkendeck).performClick();
        TestSupport.settle(pager);
    }

    @Test
    public void drunkenDeckTileOpensTheGameWithHelpOnceAndBackReturnsToMenu() {
        openDrunkenDeck();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.fabRight.isShown());
        // The drawer stays locked closed while the game page is shown.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotNull(help);
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.help_drunken_deck),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());
        // The help preference is switched off once shown, so it appears only the first time.
        assertFalse(activity.getSharedPreferences("general", Context.MODE_PRIVATE)
                .getBoolean("help_baraja_borracha", true));
        help.dismiss();

        activity.onBackPressed();
        TestSupport.settle(pager);
        // Back from the game returns to the menu page, hides the button and unlocks the drawer.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.fabRight.isShown());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));

        openDrunkenDeck();
        assertEquals(0, pager.getCurrentItem());
        // Entering again opens no new dialog: the latest one is still the dismissed help.
        assertSame(help, ShadowDialog.getLatestDialog());
        assertFalse(help.isShowing());
    }

    @Test
    public void drawerImageDeckEntryStartsStoredImages() {
        assertTrue(activity.onNavigationItemSelected(
                ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_image_deck)));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoredImagesActivity.class.getName(), started.getComponent().getClassName());
    }

    private Intent otherAppsDialogOpensStore(int message) {
        // The dialog message depends on the default locale, so callers pass the string they
        // expect.
        activity.findViewById(R.id.tile_jpb).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The dialog opens a market-scheme search, whose "q" parameter names the app.
        assertEquals("market", intent.getData().getScheme());
        return intent;
    }

    @Test
    public void otherAppsTileOffersTheLocalizedAppInTheStore() {
        // In English the tile offers the app named by R.string.jpb. In Portuguese it offers
        // Misunderstapping.
        Locale.setDefault(Locale.ENGLISH);
        Intent jpb = otherAppsDialogOpensStore(R.string.Open_Drink_and_Smiles_in_Google_Play_);
        assertEquals(activity.getString(R.string.jpb), jpb.getData().getQueryParameter("q"));

        Locale.setDefault(new Locale("pt"));
        Intent mis = otherAppsDialogOpensStore(R.string.Open_misunderstapping);
        assertEquals("Misunderstapping", mis.getData().getQueryParameter("q"));
    }
}
