/*
 * Robolectric tests of CardViewPro, which is built in one of three layout types. With only a title
 * and two button texts set, every type must show those, hide the description and the icon row, and
 * give the empty image no area. Type numbers outside that range are refused. Taps on the card and
 * on its image go to separate listeners.
 */
package com.vellenex.juegodebeber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.vellenex.juegodebeber.Classes.CardViewPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardViewProTest {

    private static void assertShows(View card, int id, String text) {
        TextView view = (TextView) card.findViewById(id);
        assertEquals(text, view.getText().toString());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void cardWithTitleAndButtonsShowsOnlyThose() {
        // The views need the app theme, so the application context is wrapped with AppTheme.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        for (int type = 0; type <= 2; type++) {
            CardViewPro card = new CardViewPro(context, type);
            card.setTitle("Title");
            card.setButtonNormalText("Later");
            card.setButtonHighlightText("Go");
            // refreshLayout runs after the setters, so the checks see the texts and visibilities
            // it has applied.
            card.refreshLayout();

            assertShows(card, R.id.cvp_title, "Title");
            assertShows(card, R.id.cvp_button_normal, "Later");
            assertShows(card, R.id.cvp_button_highlight, "Go");
            assertEquals(View.VISIBLE, card.findViewById(R.id.cvp_ll_buttons).getVisibility());
            assertEquals(View.GONE, card.getTvDescription().getVisibility());
            assertEquals(View.GONE, card.findViewById(R.id.cvp_ll_icons).getVisibility());
            // no drawable: the image takes no room beside or above the text
            card.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            View image = card.getIvImage();
            // A product of 0 passes whether the width or the height collapsed.
            assertEquals("layout " + type + " image", 0, image.getMeasuredWidth() * image.getMeasuredHeight());
        }
        for (int type : new int[]{-1, 3}) {
            try {
                new CardViewPro(context, type);
                fail("layout type " + type + " accepted");
            } catch (IllegalArgumentException expected) {
                // only 0..2 exist
            }
        }
    }

    @Test
    public void tapsOnTheCardAndItsImageReachTheirListeners() {
        CardViewPro card = new CardViewPro(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), 0);
        card.setImageResource(R.drawable.jpb_icon);
        final List<View> tapped = new ArrayList<>();
        View.OnClickListener record = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped.add(v);
            }
        };
        // Each listener must receive its own view, in the order tapped. A tap on the image
        // reported to the card as well would add a third entry.
        card.setCvpOnClickListener(record);
        card.setImageOnClickListener(record);
        card.performClick();
        card.getIvImage().performClick();
        assertEquals(Arrays.asList(card, card.getIvImage()), tapped);
    }
}
