package com.vellenex.juegodebeber.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.vellenex.juegodebeber.Activities.MainActivity;
import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.TestSupport;
import com.vellenex.juegodebeber.Utilities.PremiumUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @After
    public void tearDown() {
        // StandInStore's purchases are static and outlive a test, so without this the premium
        // bought here would make every later test start as premium.
        StandInStore.clear();
    }

    @Test
    public void failedUpgradeChangesNothingAndABoughtPremiumTurnsItOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(1000);
        View tile = activity.findViewById(R.id.tile_premium);
        MenuItem navPremium = ((NavigationView) activity.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_premium);

        tile.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.premium_title), title.getText().toString());
        assertEquals(activity.getString(R.string.upgrade),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(1000);
        assertFalse(PremiumUtils.isPremium(activity));
        assertTrue(tile.isEnabled());
        assertTrue(navPremium.isVisible());

        // addPurchase is package-private, which is why this test sits in the billing package. The
        // purchase is only seen at the next inventory query.
        StandInStore.addPurchase("premium");
        // The action must match PurchaseReceiver's ACTION_PURCHASES_UPDATED exactly, or onReceive
        // ignores the broadcast.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        TestSupport.idle(1000);
        assertTrue(PremiumUtils.isPremium(activity));
        assertEquals(activity.getString(R.string.Premium_version),
                ((TextView) tile.findViewById(R.id.tv)).getText().toString());
        assertFalse(tile.isEnabled());
        assertFalse(navPremium.isVisible());
    }
}
