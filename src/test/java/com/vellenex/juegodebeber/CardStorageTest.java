/*
 * Robolectric tests, with native graphics so real JPEGs are encoded and decoded, of how image deck
 * cards are stored: rows in the images table, the files that go with them, and bitmap sizing.
 * Helpers write a file into the image folder and save a card row for it. The tests then read
 * everything back through CardDatabase and ImageDeckCard. The database comes from the reset
 * CardDatabase singleton, and each test starts with an empty table.
 */
package com.vellenex.juegodebeber;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vellenex.juegodebeber.Classes.BitmapUtils;
import com.vellenex.juegodebeber.Classes.ImageDeckCard;
import com.vellenex.juegodebeber.database.CardDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The image deck's storage rules: the images table, card rows and files, and bitmap sizing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardStorageTest {

    private Context context;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        db = CardDatabase.getInstance(context).getWritableDatabase();
    }

    /** Writes a small JPEG (or, when image is false, a text file) into the image folder. */
    static File image(Context context, String name, boolean image) throws Exception {
        // getImageFile gives the path in the image folder under which a card's file is later found
        // by name alone.
        File file = BitmapUtils.getImageFile(context, name);
        FileOutputStream out = new FileOutputStream(file);
        if (image) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } else {
            // Text under a .jpg name makes a file that exists but cannot be decoded.
            out.write("not a picture".getBytes());
        }
        out.close();
        return file;
    }

    /** An image file with a row titled like the file. */
    static ImageDeckCard card(Context context, String name, boolean image, int quantity,
                              boolean available) throws Exception {
        ImageDeckCard card = ImageDeckCard.create(context, image(context, name, image), false);
        card.setCardTitle(name);
        card.addQuantity(quantity);
        card.setAvailable(available);
        card.saveToDatabase(CardDatabase.getInstance(context).getWritableDatabase());
        return card;
    }

    private long rows() {
        return DatabaseUtils.queryNumEntries(db, "images");
    }

    @Test
    public void sequenceAndAvailableCards() throws Exception {
        assertEquals(0, rows());
        // getSequence gives the id the next row will get: 1 on an empty table and 2 after one
        // insert.
        assertEquals(1, CardDatabase.getSequence(db, "images"));
        card(context, "off.jpg", true, 3, false);
        assertEquals(2, CardDatabase.getSequence(db, "images"));
        // When no card is available, the loader returns null rather than an empty list.
        assertNull(CardDatabase.loadAvailableCards(context, db));

        // Of the four available cards below, only good.jpg qualifies: none.jpg has quantity 0,
        // text.jpg is not a picture, and gone.jpg loses its file.
        card(context, "none.jpg", true, 0, true);
        card(context, "good.jpg", true, 2, true);
        card(context, "text.jpg", false, 1, true);
        card(context, "gone.jpg", true, 1, true);
        BitmapUtils.getImageFile(context, "gone.jpg").delete();

        ArrayList<ImageDeckCard> cards = CardDatabase.loadAvailableCards(context, db);
        assertEquals(1, cards.size());
        assertEquals("good.jpg", cards.get(0).getCardTitle());
        assertEquals(2, cards.get(0).getQuantityInGame());
        // Five inserts leave the next id at 6, because skipped cards keep their rows.
        assertEquals(6, CardDatabase.getSequence(db, "images"));
    }

    @Test
    public void saveLoadAndDeleteCards() throws Exception {
        card(context, "a.jpg", true, 0, false);
        File file = image(context, "b.jpg", true);
        ImageDeckCard card = ImageDeckCard.create(context, file, true);
        // A card that has not been saved yet has id 0.
        assertEquals(0, card.getCardId());
        card.setCardTitle("Cheers");
        card.addQuantity(4);
        card.setAvailable(true);
        // The first save inserts and returns 3, the id the reload reports below. The second save
        // updates that same row, so two rows remain.
        assertEquals(3, card.saveToDatabase(db));
        card.setCardTitle("Salud");
        assertEquals(1, card.saveToDatabase(db));
        assertEquals(2, rows());

        // Creating a card again from the same file reads back the saved title, quantity and
        // availability.
        ImageDeckCard loaded = ImageDeckCard.create(context, file, true);
        assertEquals(3, loaded.getCardId());
        assertEquals("Salud", loaded.getCardTitle());
        assertEquals(4, loaded.getQuantityInGame());
        assertTrue(loaded.isAvailable());

        // A successful delete removes both the file and its row.
        assertTrue(loaded.delete(context));
        assertFalse(file.exists());
        assertEquals(1, rows());

        // Without its file the delete fails and the row stays.
        File kept = BitmapUtils.getImageFile(context, "a.jpg");
        kept.delete();
        assertFalse(ImageDeckCard.create(context, kept, false).delete(context));
        assertEquals(1, rows());
    }

    @Test
    public void bitmapSizing() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // 4000×3000 with a 1000×1000 request gives 2, a 2000×1500 decode that still covers the
        // request. A request larger than the source gives 1.
        assertEquals(2, BitmapUtils.calculateInSampleSize(options, 1000, 1000));
        assertEquals(1, BitmapUtils.calculateInSampleSize(options, 5000, 5000));

        // scaleBitmap fits the longer side to the given size, keeps the aspect ratio and also
        // scales up: 1600×1200 at 800 gives 800×600, 300×600 at 400 gives 200×400, and 50×25 at
        // 600 gives 600×300.
        Bitmap landscape = BitmapUtils.scaleBitmap(Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888), 800);
        assertEquals(800, landscape.getWidth());
        assertEquals(600, landscape.getHeight());
        Bitmap portrait = BitmapUtils.scaleBitmap(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888), 400);
        assertEquals(200, portrait.getWidth());
        assertEquals(400, portrait.getHeight());
        Bitmap small = BitmapUtils.scaleBitmap(Bitmap.createBitmap(50, 25, Bitmap.Config.ARGB_8888), 600);
        assertEquals(600, small.getWidth());
        assertEquals(300, small.getHeight());
    }
}
