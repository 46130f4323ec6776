/*
 * Checks that the toolbar's vibrator item stores its state in the "general" preferences and
 * decides whether dealing in the drunken deck vibrates. It turns vibration off, deals twice and
 * expects no vibration. It then turns it on, resets the recorded vibration and expects one 50 ms
 * vibration from the next deal. The vibration is read through Robolectric's ShadowVibrator.
 */
package com.vellenex.juegodebeber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.vellenex.juegodebeber.Activities.MainActivity;
import com.vellenex.juegodebeber.Classes.ViewPagerCustomDuration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VibrationTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void vibratorSettingIsStoredAndGatesTheDealVibration() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(500);
        SharedPreferences general = activity.getSharedPreferences("general", Context.MODE_PRIVATE);
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.ic_vibrator);
        // Vibration starts enabled.
        assertTrue(item.isChecked());

        // Toggling unchecks the item and writes false under "vibrator".
        activity.onOptionsItemSelected(item);
        assertFalse(item.isChecked());
        assertFalse(general.getBoolean("vibrator", true));

        activity.findViewById(R.id.tile_drunkendeck).performClick();
        TestSupport.settle((ViewPagerCustomDuration) activity.findViewById(R.id.fragmentContainer));
        // The first deal throws no card away; the second one spins the first card out.
        for (int deal = 0; deal < 2; deal++) {
            activity.fabRight.performClick();
            TestSupport.idle(3000);
        }
        // With the setting off, even the deal that spins a card out records no vibration.
        assertEquals(0, vibrator.getMilliseconds());

        activity.onOptionsItemSelected(item);
        assertTrue(item.isChecked());
        assertTrue(general.getBoolean("vibrator", false));
        // Clears what the vibrator recorded, so only the next deal is measured.
        ShadowVibrator.reset();
        activity.fabRight.performClick();
        TestSupport.idle(3000);
        // The third deal spins a card out again, and with the setting on it vibrates for 50 ms.
        assertEquals(50, vibrator.getMilliseconds());
    }
}
