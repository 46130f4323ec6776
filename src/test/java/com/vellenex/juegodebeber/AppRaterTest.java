/*
 * Robolectric tests of the rate prompt from AppRater.rateAppIfNeeded, which appears only after
 * enough launches and three days. Setup counts as the first launch, and each later launch is a
 * direct call. ShadowSystemClock moves the time that AppRater reads. Dismissing the prompt
 * restarts both waits, while pressing either button stops the prompt for good.
 */
package com.vellenex.juegodebeber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.vellenex.juegodebeber.Activities.MainActivity;
import com.vellenex.juegodebeber.Classes.AppRater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The app's classes are instrumented so that their System.currentTimeMillis follows Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.vellenex.juegodebeber.Classes")
public class AppRaterTest {

    private static final Duration THREE_DAYS = Duration.ofDays(3);
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get(); // launch 1
        TestSupport.idle(1000);
    }

    /** One more launch; returns the rate prompt it showed, or null. */
    private AlertDialog launch() {
        // A prompt counts only if it is a dialog newer than the one seen before the call and is
        // still showing. Anything else, including no dialog at all, gives null.
        Dialog before = ShadowDialog.getLatestDialog();
        AppRater.rateAppIfNeeded(activity);
        Dialog after = ShadowDialog.getLatestDialog();
        return after != before && after.isShowing() ? (AlertDialog) after : null;
    }

    private void assertNoPromptOnLaunches(int launches) {
        for (int i = 0; i < launches; i++) {
            assertEquals(null, launch());
        }
    }

    @Test
    public void promptsPastThreeLaunchesAndThreeDaysUntilNever() {
        // One millisecond past three days, so only the launch count still holds the prompt back.
        ShadowSystemClock.advanceBy(THREE_DAYS.plusMillis(1));
        assertNoPromptOnLaunches(2); // launches 2 and 3
        // The fourth launch is the first to meet both conditions.
        AlertDialog prompt = launch();
        assertEquals(activity.getString(R.string.rate_now),
                prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        prompt.dismiss(); // closed without a choice: both waits start again

        // Trace after the dismissal: four launches with the clock one second short of three days
        // still show nothing; two more seconds pass the mark, and the next launch prompts.
        assertNoPromptOnLaunches(4);
        ShadowSystemClock.advanceBy(THREE_DAYS.minusSeconds(1));
        assertNoPromptOnLaunches(1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        prompt = launch();
        // The negative button closes the prompt, and no later launch brings it back, even six days
        // on.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(100);
        assertFalse(prompt.isShowing());

        ShadowSystemClock.advanceBy(THREE_DAYS.multipliedBy(2));
        assertNoPromptOnLaunches(5);
    }

    @Test
    public void rateNowOpensTheMarketAndStopsThePrompt() {
        ShadowSystemClock.advanceBy(THREE_DAYS.plusMillis(1));
        assertNoPromptOnLaunches(2);
        // Rate now starts a view intent for the app's store details page, built from its package
        // id.
        launch().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.vellenex.juegodebeber", market.getDataString());

        // After rating, neither more time nor more launches bring the prompt back.
        ShadowSystemClock.advanceBy(THREE_DAYS.multipliedBy(2));
        assertNoPromptOnLaunches(5);
    }
}
