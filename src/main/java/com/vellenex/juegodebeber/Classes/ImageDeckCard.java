/*
 * Represents one image card by its file name, with its title, description, in-game quantity and
 * availability stored in the "images" table. Creating a card reads the matching row, so a card
 * without a row keeps the defaults: id 0, null texts, quantity 0, not available. Changes from the
 * setters stay in memory until saveToDatabase inserts or updates the row by file name; delete
 * removes the image file and then the row. The image lives in the app's "ImageDeckImages" folder,
 * the same one BitmapUtils.getImageFile uses.
 */
package com.vellenex.juegodebeber.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vellenex.juegodebeber.database.CardDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

@SuppressWarnings("WeakerAccess")
public class ImageDeckCard {


    /**
     * Filled from the "_id" column; saveToDatabase never writes it.
     */
    private int cardId;
    private String cardTitle = null;
    private String cardDescription = null;
    private int quantityInGame =0;
    private boolean available=false;
    private final String fileName;


    private ImageDeckCard(Context context,  String fileName) {

        this.fileName = fileName;
        this.loadFromDatabase(CardDatabase.getInstance(context).getReadableDatabase());


    }

    public static ImageDeckCard create(Context context, File imageFile, boolean validateFile) {

        // With validation on, a file whose bounds can't be decoded gives null instead of a card.
        if(validateFile){ if( !BitmapUtils.isValidImage(imageFile))return null; }

        // Only the file name is kept, and the folder is fixed, so loadBitmap looks for the file in
        // ImageDeckImages whatever folder it came from.
        return new ImageDeckCard( context, imageFile.getName());

    }

    private boolean deleteImageFile(Context context) {

        String imageDeckFolderString = context.getFilesDir().getAbsolutePath() + File.separator + "ImageDeckImages/" + this.getFileName();

        return new File(imageDeckFolderString).delete();
    }

    private boolean deleteFromDatabase(SQLiteDatabase db ) {

        // The id is placed directly into the where clause; the result is true only if at least one
        // row was deleted.
        return db.delete("images", ("_id" +" = " +this.getCardId()), null) > 0;

    }



    public String getFileName() {
        return fileName;
    }

    public void setCardId(int cardId){
        this.cardId =cardId;
    }


    public void loadFromDatabase(SQLiteDatabase db){

        Cursor cursor = db.rawQuery("Select * from images WHERE file_name = ?", new String[]{this.getFileName()});

        // Only the first matching row is read; with no match the fields keep their current values.
        if(cursor.moveToFirst()){

            cardId = cursor.getInt(cursor.getColumnIndex("_id"));
            cardTitle =  cursor.getString(cursor.getColumnIndex("card_title"));
            cardDescription = cursor.getString(cursor.getColumnIndex("card_description"));
            available = cursor.getInt(cursor.getColumnIndex("available"))==1;
            quantityInGame = cursor.getInt(cursor.getColumnIndex("quantity_in_game"));
        }

        cursor.close();
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public void setAvailable(boolean available){
        this.available =available;
    }

    public boolean delete(Context context){

        // && stops after a failed file delete, so the row then stays in the database.
        return deleteImageFile(context) && deleteFromDatabase(CardDatabase.getInstance(context).getWritableDatabase()
        );
    }

    /**
     * Saves the properties of this object to the database
     *
     * @return The number of rows updated if the card already existed, otherwise the row id
     * of the inserted card, or -1 if the insert failed.
     */
    public long saveToDatabase(SQLiteDatabase db) {
        ContentValues values = new ContentValues();

        values.put("file_name", this.fileName);
        values.put("card_title", this.cardTitle);
        values.put("card_description", this.cardDescription);
        values.put("quantity_in_game", this.quantityInGame);
        values.put("available", available ? 1:0);

        String selectQuery = "file_name = ?";
        String[] selectArgs = new String[]{fileName};

        Cursor c = db.rawQuery("Select file_name FROM images WHERE " + selectQuery
                ,selectArgs);
        long result;

        // Existence is tested by file name, so a card whose constructor found no row gets inserted
        // here.
        if(c.getCount() > 0){
            //Item found
            result = db.update("images", values, selectQuery, selectArgs);
        }else{
            //item not found
            result = db.insert("images", null, values);

        }

        c.close();
        return result;
    }

    public Bitmap loadBitmap(Context context) {
        Bitmap bitmap = null;

        try {
            // Decodes the image at full size; the result is null when the file can't be opened or
            // decoded.
            FileInputStream in = new FileInputStream(new File(context.getFilesDir().getAbsolutePath() +
                    "/ImageDeckImages/" + this.getFileName()));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();

        } catch (IOException ignored) {
        }

        return bitmap;
    }



    public String getCardTitle() {
        return cardTitle;
    }

    public void addQuantity(int quantity){

        // Changes only the in-memory value until saveToDatabase runs.
        this.quantityInGame += quantity;

    }

    public void setCardDescription(String cardDescription) {
        this.cardDescription = cardDescription;
    }

    public String getCardDescription() {
        return cardDescription;
    }



    public int getQuantityInGame(){

        return this.quantityInGame;

    }

    public boolean isAvailable() {
        return available;
    }

    public int getCardId(){
        return cardId;
    }


}
