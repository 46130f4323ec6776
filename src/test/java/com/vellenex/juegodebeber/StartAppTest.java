/*
 * Launches MainActivity, lets its start-up run for two seconds of looper time, and asserts it
 * rests on the main menu. The menu tiles must be shown, the toolbar must carry the menu title and
 * all three floating buttons must be hidden. It then draws the decor view into a bitmap and writes
 * it as a PNG, relying on native graphics mode for real pixels.
 */
package com.vellenex.juegodebeber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.vellenex.juegodebeber.Activities.MainActivity;
import com.vellenex.juegodebeber.Classes.ViewPagerCustomDuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would and saves the screen it shows as target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void startsOnTheMainMenu() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two seconds covers start-up animations and posted work.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        ViewPagerCustomDuration pager = (ViewPagerCustomDuration) activity.findViewById(R.id.fragmentContainer);
        // Page 1 of the pager is the main menu.
        assertEquals(1, pager.getCurrentItem());
        for (int id : new int[]{R.id.tile_drunkendeck, R.id.tile_highorlow, R.id.tile_imagedeck,
                R.id.tile_jpb, R.id.tile_premium}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.Main_menu), toolbar.getTitle().toString());
        assertFalse(activity.fabRight.isShown());
        assertFalse(activity.fabLeft.isShown());
        assertFalse(activity.fabMiddle.isShown());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, so the picture matches the screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in.
        File out = new File("target/screens/main.png");
        // Creates target/screens if it does not exist, so the write cannot fail on a missing
        // folder.
        out.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
    }
}
