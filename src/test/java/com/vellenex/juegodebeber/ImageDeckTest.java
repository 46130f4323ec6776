/*
 * Covers the stored-images screen, where pictures are picked, titled, counted, put in or out of
 * play, shared and deleted. Each test builds StoredImagesActivity with read permission granted and
 * feeds the picker through Robolectric's started-for-result intent. The outcome is read back from
 * the on-disk images folder, the images table, the tiles and the "Cards:" bar under the toolbar.
 * pick waits on toasts plus adapter items, because an import ends in either an error toast or a
 * new tile. The static premium helper is shared with ImageDeckGameTest, and tearDown always
 * empties the purchase store.
 */
package com.vellenex.juegodebeber;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.vellenex.juegodebeber.Activities.StoredImagesActivity;
import com.vellenex.juegodebeber.CustomViews.TileYourCards;
import com.vellenex.juegodebeber.database.CardDatabase;
import com.vellenex.juegodebeber.fragments.StoredImagesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;

/** The image deck screen: importing, editing, counting and deleting the user's pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDeckTest {

    private StoredImagesActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // With read permission granted, the add button goes straight to the picker unless a test
        // denies it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        premium(false);
    }

    /** Puts the premium upgrade into the billing stand-in's store as bought, or empties the store. */
    static void premium(boolean bought) throws Exception {
        // The class is looked up by name and its static method invoked reflectively with a null
        // receiver: addPurchase("premium") when bought, clear() otherwise.
        Class<?> store = Class.forName("com.vellenex.juegodebeber.billing.StandInStore");
        Method method = bought ? store.getDeclaredMethod("addPurchase", String.class) : store.getDeclaredMethod("clear");
        method.setAccessible(true);
        method.invoke(null, bought ? new Object[]{"premium"} : new Object[0]);
    }

    private void start() {
        activity = Robolectric.buildActivity(StoredImagesActivity.class).setup().get();
        TestSupport.idle(500);
    }

    private StoredImagesFragment fragment() {
        return (StoredImagesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private String bar() {
        return ((TextView) activity.findViewById(R.id.tv_bar_under_toolbar)).getText().toString();
    }

    private TileYourCards tile(int position) {
        TestSupport.idle(100);
        // Idling first lets the adapter bind the row before its view holder is looked up.
        return (TileYourCards) fragment().getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
    }

    private File[] images() {
        File[] files = new File(activity.getFilesDir(), "ImageDeckImages").listFiles();
        // listFiles gives null while the folder does not exist yet, which counts as no images.
        return files == null ? new File[0] : files;
    }

    /** Each row as "title,quantity,available;", or null when there is none. */
    private String rows() {
        // group_concat yields null on an empty table, so no rows gives null. ifnull turns an
        // untitled card into an empty title, as in ",1,1;".
        return DatabaseUtils.stringForQuery(CardDatabase.getInstance(activity).getReadableDatabase(),
                "select group_concat(ifnull(card_title, '') || ',' || quantity_in_game || ',' || available || ';', '') from images", null);
    }

    /** A picture of one colour, as PNG bytes. */
    private static byte[] png(int color) {
        // A solid 80 by 60 bitmap is enough for the centre-pixel checks.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Hands the picker that the app started this content, or a blank picture when null. */
    private void answerPicker(byte[] content) throws Exception {
        // Asserts that what the app started for a result is the GET_CONTENT picker for images.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The picked content is written into the cache dir and returned as a file URI, as a picker
        // result would carry it.
        File file = new File(activity.getCacheDir(), "picked");
        FileOutputStream out = new FileOutputStream(file);
        out.write(content == null ? png(Color.TRANSPARENT) : content);
        out.close();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps the add button and hands the picker this content; waits until the import is over. */
    private void pick(byte[] content) throws Exception {
        // An import ends either in a toast on failure or in one more adapter item on success, so
        // their sum changing marks the end.
        int before = ShadowToast.shownToastCount() + fragment().getAdapter().getItemCount();
        activity.fabRight.performClick();
        answerPicker(content);
        // Polls up to 60 rounds of 100 ms looper time plus a 50 ms real sleep, so work off the
        // main thread can progress between rounds.
        for (int i = 0; i < 60 && ShadowToast.shownToastCount() + fragment().getAdapter().getItemCount() == before; i++) {
            TestSupport.idle(100);
            Thread.sleep(50);
        }
        TestSupport.idle(300);
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void importEditCountAndDeleteAPicture() throws Exception {
        start();
        // The bar shows copies in play against the trial limit of 20.
        assertEquals("Cards: 0/20", bar());
        pick(null);

        File[] files = images();
        assertEquals(1, files.length);
        byte[] head = new byte[2];
        // The stored file starts with 0xFF 0xD8, the JPEG start marker, although a PNG was picked,
        // so the import re-encodes the picture.
        new FileInputStream(files[0]).read(head);
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        // A new import is untitled, with one copy, and in play.
        assertEquals(",1,1;", rows());
        TileYourCards tile = tile(0);
        assertEquals("1", tile.getTv().getText().toString());
        assertTrue(tile.getCb().isChecked());
        assertEquals("Cards: 1/20", bar());

        // A finished import opens an edit dialog for the new card.
        AlertDialog edit = (AlertDialog) dialog();
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.etp_title).findViewById(R.id.et)).setText("Cheers");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(300);
        assertFalse(edit.isShowing());
        assertEquals("Cheers,1,1;", rows());

        // Plus and minus change both the tile's count and the bar.
        tile.getIvRight().performClick();
        assertEquals("2", tile.getTv().getText().toString());
        assertEquals("Cards: 2/20", bar());
        tile.getIvLeft().performClick();
        assertEquals("1", tile.getTv().getText().toString());
        assertEquals("Cards: 1/20", bar());

        // Unchecking keeps the quantity at 1 but sets available to 0, so the bar drops to 0.
        tile.getCb().performClick();
        assertFalse(tile.getCb().isChecked());
        assertEquals("Cheers,1,0;", rows());
        assertEquals("Cards: 0/20", bar());

        tile.getIv().performClick();
        TestSupport.idle(300);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestSupport.idle(300);
        assertEquals(0, images().length);
        assertNull(rows());
        assertEquals(0, fragment().getAdapter().getItemCount());
    }

    @Test
    public void twentyPicturesNeedPremiumAndPickingNeedsPermission() throws Exception {
        for (int i = 0; i < 20; i++) {
            // Twenty cards of one copy each, all in play, fill the trial limit.
            CardStorageTest.card(RuntimeEnvironment.getApplication(), "p" + i + ".jpg", true, 1, true);
        }
        start();
        assertEquals("Cards: 20/20", bar());
        activity.fabRight.performClick();
        TestSupport.idle(300);
        // At the limit the add button opens the premium dialog instead of the picker.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.premium_title),
                ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());

        premium(true);
        start();
        // Under premium the bar drops the "/20" limit.
        assertEquals("Cards: 20", bar());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.fabRight.performClick();
        // Without permission something is started, but it is not the picker.
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(permissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric does not answer the request, so the result for request code 1 is delivered
        // by hand: denied shows the toast, granted opens the picker.
        fragment().onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.Permission_is_required), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        fragment().onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aCardBeyondTheLimitIsKeptOutOfPlay() throws Exception {
        // One card of 20 copies in play already fills the trial limit.
        CardStorageTest.card(RuntimeEnvironment.getApplication(), "full.jpg", true, 20, true);
        start();
        pick(null);
        dialog().dismiss();
        TileYourCards tile = tile(1);
        // An import beyond the limit lands with 0 copies and out of play.
        assertEquals("0", tile.getTv().getText().toString());
        assertFalse(tile.getCb().isChecked());
        assertEquals(2, images().length);

        // Minus never takes the count below 0.
        tile.getIvLeft().performClick();
        assertEquals("0", tile.getTv().getText().toString());
        tile.getIvRight().performClick();
        tile.getIvRight().performClick();
        assertEquals("2", tile.getTv().getText().toString());
        // Copies of a card out of play do not count, so the bar stays at 20.
        assertEquals("Cards: 20/20", bar());

        tile.getCb().performClick();
        // Checking the card pushes 22 copies into play, over the limit of 20.
        assertEquals("Cards: 22/20", bar());
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.tv_bar_under_toolbar)).getText();
        ForegroundColorSpan[] red = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // The over-limit count carries an opaque red span covering exactly "22".
        assertEquals(0xFFFF0000, red[0].getForegroundColor());
        assertEquals("22", text.subSequence(text.getSpanStart(red[0]), text.getSpanEnd(red[0])).toString());
    }

    @Test
    public void aTileSharesItsPicture() throws Exception {
        start();
        pick(png(Color.RED));
        dialog().dismiss();
        // Drops activities started during the import, so the chooser is the next one.
        shadowOf(activity).clearNextStartedActivities();

        tile(0).getIvShare().performClick();
        TestSupport.idle(300);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(300);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Bitmap shared = BitmapFactory.decodeStream(
                activity.getContentResolver().openInputStream(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM)));
        int centre = shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2);
        // The shared picture is JPEG, so its centre is only near red, and the test checks it with
        // tolerances.
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60 && Color.blue(centre) < 60);
    }

    /** The centre colour, rounded to full or no red, green and blue so that JPEG noise goes. */
    private static int centre(Bitmap bitmap) {
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel above 127 becomes 255 and the rest 0, so a pixel of (250, 10, 5) maps to
        // Color.RED.
        return Color.rgb(Color.red(pixel) > 127 ? 255 : 0, Color.green(pixel) > 127 ? 255 : 0, Color.blue(pixel) > 127 ? 255 : 0);
    }

    @Test
    public void aPictureChosenInAnEditLeftUnsavedStaysOffTheNextCard() throws Exception {
        start();
        pick(png(Color.RED));
        Dialog unsaved = dialog();
        // Tapping the picture inside the edit dialog picks a replacement, here green.
        unsaved.findViewById(R.id.iv).performClick();
        answerPicker(png(Color.GREEN));
        Dialog progress = dialog();
        // Waits up to 60 rounds for the progress dialog of that pick to close.
        for (int i = 0; i < 60 && progress.isShowing(); i++) {
            TestSupport.idle(100);
            Thread.sleep(50);
        }
        // Dismissing the dialog leaves the green pick unsaved.
        unsaved.dismiss();

        pick(png(Color.BLUE));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(300);
        File[] files = images();
        // Sorted by path, the first file must stay red and the second blue, so the unsaved green
        // reached neither card.
        Arrays.sort(files);
        assertEquals(Color.RED, centre(BitmapFactory.decodeFile(files[0].getPath())));
        assertEquals(Color.BLUE, centre(BitmapFactory.decodeFile(files[1].getPath())));
    }

    /** Shows faults: a file that is no picture, and a failed row insert, must end in the error toast. */
    @Test
    public void failedImportsShowTheErrorAndLeaveNothingBehind() throws Exception {
        start();
        pick("not a picture".getBytes());
        assertEquals(activity.getString(R.string.Error_while_saving_file), ShadowToast.getTextOfLatestToast());
        // The error leaves no dialog showing.
        assertFalse(dialog().isShowing());

        SQLiteDatabase db = CardDatabase.getInstance(activity).getWritableDatabase();
        // The trigger aborts every insert into images, so the row write fails after the file is
        // written. The asserts below require that file removed and no tile added.
        db.execSQL("CREATE TRIGGER full BEFORE INSERT ON images BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        pick(null);
        assertEquals(activity.getString(R.string.Error_while_saving_file), ShadowToast.getTextOfLatestToast());
        assertEquals(0, images().length);
        assertEquals(0, fragment().getAdapter().getItemCount());
    }
}
