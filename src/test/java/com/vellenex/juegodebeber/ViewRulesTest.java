/*
 * Robolectric unit tests for three view rules. The first covers DualCounter's two separate counts
 * and their limits. The second covers FixedAspectRatioFrameLayout's measuring, which picks the
 * largest box of its ratio that fits inside the offered bounds. The third checks that
 * CustomTileMain shows a title set in code. Each test builds its object directly, with no
 * activity, so the tests share no state.
 */
package com.vellenex.juegodebeber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.vellenex.juegodebeber.Classes.DualCounter;
import com.vellenex.juegodebeber.CustomViews.CustomTileMain;
import com.vellenex.juegodebeber.CustomViews.FixedAspectRatioFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    @Test
    public void dualCounterLimits() {
        // The asserts below behave as if both counts start at 0, with a first limit of 3 and a
        // second limit of 1.
        DualCounter counter = new DualCounter(0, 3, 0, 1);
        assertTrue(counter.hasFirstRemaining());
        assertFalse(counter.isFirstWithinLimit()); // nothing counted yet
        counter.addFirst(2);
        assertTrue(counter.hasFirstRemaining());
        assertTrue(counter.isFirstWithinLimit());
        counter.addFirst(1); // at the limit: still within, none remaining
        assertFalse(counter.hasFirstRemaining());
        assertTrue(counter.isFirstWithinLimit());
        // Count 4 passes the limit of 3, so the first count is no longer within it.
        counter.addFirst(1);
        assertFalse(counter.isFirstWithinLimit());
        // Raising the limit leaves the count of 4 untouched but makes room again.
        counter.setFirstLimit(Integer.MAX_VALUE);
        assertTrue(counter.hasFirstRemaining());

        assertTrue(counter.hasSecondRemaining());
        counter.addSecond(1);
        assertFalse(counter.hasSecondRemaining());
        counter.setSecondLimit(2);
        assertTrue(counter.hasSecondRemaining());
    }

    /**
     * Both sizes are AT_MOST bounds, so the view may come out smaller on either axis. The size
     * comes back as one "WxH" string so that each case needs only one assert.
     */
    private static String measure(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void fixedAspectRatioFitsInsideTheSpace() {
        Context context = RuntimeEnvironment.getApplication();
        FixedAspectRatioFrameLayout fromXml = new FixedAspectRatioFrameLayout(context,
                Robolectric.buildAttributeSet().build());
        // With no aspect attributes the 4:3 default applies: width 400 gives 400 × 3 / 4 = 300
        // high, under the 1000 bound.
        assertEquals("400x300", measure(fromXml, 400, 1000));
        // Here height is the tighter bound: 300 high gives 300 × 4 / 3 = 400 wide, under the 800
        // offered.
        assertEquals("400x300", measure(fromXml, 800, 300));

        FixedAspectRatioFrameLayout wide = new FixedAspectRatioFrameLayout(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.aspect_width, "16")
                        .addAttribute(R.attr.aspect_height, "9").build());
        // At 16:9 a 320 width gives 320 × 9 / 16 = 180 high. In the next case the 90 height bound
        // is tighter and gives 90 × 16 / 9 = 160 wide.
        assertEquals("320x180", measure(wide, 320, 1000));
        assertEquals("160x90", measure(wide, 1000, 90));

        // made in code it keeps the 4:3 default, and a scrolling parent's unspecified height sets no bound
        FixedAspectRatioFrameLayout inCode = new FixedAspectRatioFrameLayout(context);
        assertEquals("400x300", measure(inCode, 400, 1000));
        inCode.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(300, inCode.getMeasuredHeight());
    }

    @Test
    public void mainMenuTileMadeInCodeTakesItsTitle() {
        CustomTileMain tile = new CustomTileMain(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        tile.setTitle("Play");
        // The title lands in the child TextView with id tv, the same view PremiumTest reads on the
        // premium tile.
        assertEquals("Play", ((TextView) tile.findViewById(R.id.tv)).getText().toString());
    }
}
