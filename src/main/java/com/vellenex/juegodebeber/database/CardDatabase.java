/*
 * Keeps card images in a SQLite table named images, opened through one shared helper, and turns
 * the rows that are marked available and have a positive quantity into ImageDeckCard objects. When
 * the table is created, a placeholder row is inserted and removed so that sqlite_sequence already
 * holds a row for the table, and getSequence reads that row by table name.
 */
package com.vellenex.juegodebeber.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellenex.juegodebeber.Classes.BitmapUtils;
import com.vellenex.juegodebeber.Classes.ImageDeckCard;

import java.util.ArrayList;

public class CardDatabase extends SQLiteOpenHelper {

    public CardDatabase(Context context) {
        // Schema version 1 of the file borracha.db; SQLiteOpenHelper calls onUpgrade only when
        // this number is raised.
        super(context, "borracha.db", null, 1);
    }

    /**
     * Returns the last AUTOINCREMENT value SQLite stored for the named table, or -1 when
     * sqlite_sequence has no row for it; the cursor is closed before returning.
     */
    public static int getSequence(SQLiteDatabase database, String name) {
        String sql = "select seq from sqlite_sequence WHERE name = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{name});

        int sequence = -1;
        if (cursor.moveToFirst()) {
            sequence = cursor.getInt(0);
        }
        cursor.close();

        return sequence;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT, " +
                "card_title TEXT, card_description TEXT, quantity_in_game INTEGER, available INTEGER)");
        resetAutoIncrement(db);
    }

    private void resetAutoIncrement(SQLiteDatabase db) {

        /*Insert and delete a placeholder row so the table gets an entry in sqlite_sequence.*/
        ContentValues values = new ContentValues();
        values.put("file_name", "a");

        // The insert returns the new rowid, and deleting exactly that row leaves the table empty
        // while sqlite_sequence keeps its counter.
        long id = db.insert("images", null, values);
        db.delete("images", "_id = " + String.valueOf(id), null);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private static Cursor queryImages(SQLiteDatabase database, String[] projection, String selection) {
        return database.query("images", projection, selection, null, null, null, null);
    }

    private static CardDatabase instance = null;

    public static CardDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the static instance
            // does not hold on to an activity.
            instance = new CardDatabase(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Returns null, not an empty list, when no row matches, so callers must check for null. Rows
     * whose image file cannot be turned into a card (create returns null) are skipped, and each
     * card that is kept then fills its own fields from the same database.
     */
    public static ArrayList<ImageDeckCard> loadAvailableCards(Context context, SQLiteDatabase database) {
        Cursor cursor = CardDatabase.queryImages(database, new String[]{"file_name"}, "available = 1" +
                " AND quantity_in_game > 0");
        ArrayList<ImageDeckCard> cards = null;

        if (cursor.moveToFirst()) {
            cards = new ArrayList();

            do {
                ImageDeckCard card = ImageDeckCard.create(context,
                        BitmapUtils.getImageFile(context, cursor.getString(cursor.getColumnIndex("file_name"))), true);
                if (card != null) {
                    card.loadFromDatabase(database);
                    cards.add(card);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return cards;
    }
}
