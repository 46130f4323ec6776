/*
 * Robolectric tests of the interstitial and banner rules, as seen through the Drunken Deck's edit
 * popup. Each test resets the singletons, opens the deck from the main menu and deals with the
 * right floating button. Time passes only through TestSupport.idle, and AdManager sees it because
 * its package is instrumented. The label on the Edit button shows whether an ad is offered.
 */
package com.vellenex.juegodebeber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.vellenex.juegodebeber.Activities.MainActivity;
import com.vellenex.juegodebeber.Classes.AdManager;
import com.vellenex.juegodebeber.Classes.DeckPagerAdapter;
import com.vellenex.juegodebeber.Classes.ViewPagerCustomDuration;
import com.vellenex.juegodebeber.Utilities.PremiumUtils;
import com.vellenex.juegodebeber.fragments.DrunkenDeckFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** AdManager's package is instrumented so that its System.currentTimeMillis follows Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.vellenex.juegodebeber.Classes")
public class AdsTest {

    private MainActivity activity;
    private DrunkenDeckFragment deck;

    @Before
    public void setUp() throws Exception {
        // Fresh singletons keep a cooldown or premium flag left by an earlier test out of this
        // one.
        TestSupport.resetSingletons();
    }

    private void openDrunkenDeck() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(1000);
        activity.findViewById(R.id.tile_drunkendeck).performClick();
        ViewPagerCustomDuration pager = (ViewPagerCustomDuration) activity.findViewById(R.id.fragmentContainer);
        TestSupport.settle(pager);
        // Once the tile click has settled, position 0 of the pager's adapter holds the Drunken
        // Deck fragment.
        deck = (DrunkenDeckFragment) ((DeckPagerAdapter) pager.getAdapter()).getCachedFragment(0);
    }

    /** Deals the next card with the floating button and returns the popup's Edit button. */
    private Button nextCard() {
        activity.fabRight.performClick();
        // Three seconds lets the deal animation finish, so the popup shows the new card.
        TestSupport.idle(3000);
        return deck.getPopupCardView().getbPositive();
    }

    @Test
    public void editButtonOffersAnAdAtMostOncePer70Seconds() {
        TestSupport.idle(80000); // Robolectric's clock starts near 0, inside the first cooldown
        openDrunkenDeck();
        String edit = activity.getString(R.string.EDIT);
        String withAd = edit + " (" + activity.getString(R.string.Watch_ad) + ")";
        AdManager ads = AdManager.getInstance(activity);

        Button button = nextCard();
        assertTrue(ads.canShowInterstitial());
        assertEquals(withAd, button.getText().toString());

        button.performClick(); // shows the interstitial, then edits
        // Showing the interstitial starts the cooldown at once, and the edit still happens: the
        // popup's negative button becomes visible.
        assertFalse(ads.canShowInterstitial());
        assertEquals(View.VISIBLE, deck.getPopupCardView().getbNegative().getVisibility());

        // Trace of the 70-second rule: the ad was shown at time T, and 60 s of idling plus the 3 s
        // inside nextCard gives T+63 s, so the label carries no ad.
        TestSupport.idle(60000);
        assertEquals(edit, nextCard().getText().toString());
        ads.showInterstitial(); // still cooling down: shows nothing, the cooldown is not restarted
        // Eight more seconds reach T+71 s, past the cooldown. This shows that the skipped
        // showInterstitial call did not restart it.
        TestSupport.idle(8000);
        assertTrue(ads.canShowInterstitial());
        assertEquals(withAd, nextCard().getText().toString());
    }

    @Test
    public void premiumLoadsNoInterstitialAndHidesTheBanner() throws Exception {
        openDrunkenDeck();
        View banner = activity.findViewById(R.id.adView);
        AdManager ads = AdManager.getInstance(activity);
        ads.setBannerVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Going premium takes effect on the live AdManager. No interstitial is offered, the label
        // drops the ad, and the banner stays gone even when asked to be visible.
        PremiumUtils.setPremium(activity, true);
        assertFalse(ads.canShowInterstitial());
        assertEquals(activity.getString(R.string.EDIT), nextCard().getText().toString());
        ads.loadBanner();
        assertEquals(View.GONE, banner.getVisibility());
        ads.setBannerVisibility(View.VISIBLE);
        assertEquals(View.GONE, banner.getVisibility());

        // A new AdManager created while premium must load no interstitial, so clearing premium
        // afterwards still leaves none ready.
        TestSupport.resetSingletons();
        ads = AdManager.getInstance(activity);
        ads.requestInterstitial(); // premium: nothing is loaded
        PremiumUtils.setPremium(activity, false);
        assertFalse(ads.canShowInterstitial());
    }
}
