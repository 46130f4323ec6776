package com.vellenex.juegodebeber.Classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {


    /**
     * Largest power of two that keeps both halved dimensions at or above the request. Example:
     * 4000x3000 requested at 1000x1000 gives 2 (2000x1500), since at 4 the height, 750, falls
     * below 1000.
     */
    @SuppressWarnings("WeakerAccess")
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps
            // both height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes twice: first bounds only, then sampled pixels. The result is then fitted so its
     * longer side equals the larger of maxWidth and maxHeight. Null when the source can't be
     * decoded as an image.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri source, int maxWidth, int maxHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        InputStream iS = null;
        try {
            iS = context.getContentResolver().openInputStream(source);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(iS, null, options);
        close(iS);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        try {
            // The first pass has consumed the stream, so the source is reopened for the pixel
            // decode.
            iS = context.getContentResolver().openInputStream(source);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bM = BitmapFactory.decodeStream(iS, null, options);
        close(iS);
        return bM == null ? null : scaleBitmap(bM, Math.max(maxHeight, maxWidth));
    }

    private static void close(InputStream iS) {
        try {
            if (iS != null) iS.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits the longer side to maxSize and keeps the aspect ratio, enlarging smaller images too.
     * Example: 1600x1200 with 800 gives 800x600; a square becomes maxSize x maxSize.
     */
    public static Bitmap scaleBitmap(Bitmap bM, int maxSize) {


        final float aspectRatio = (float) bM.getWidth() / bM.getHeight();

        int newWidth, newHeight;


        if (aspectRatio > 1) {

            newWidth = maxSize;
            newHeight = (int) (maxSize / aspectRatio);

        } else {

            newWidth = (int) (aspectRatio * maxSize);
            newHeight = maxSize;
        }

        return Bitmap.createScaledBitmap(bM, newWidth, newHeight, true);
    }


    public static File getImageFile(Context context, String name) {

        // Same folder that ImageDeckCard reads from; created on demand.
        final String imageDeckFolderString = context.getFilesDir().getAbsolutePath() + File.separator + "ImageDeckImages/";
        File dir = new File(imageDeckFolderString);

        if (!dir.exists()) dir.mkdirs();

        return new File(dir, name);
    }

    public static boolean saveBitmap(Bitmap bM, File saveTO) {

        boolean success = false;

        try {

            FileOutputStream out = new FileOutputStream(saveTO);
            // JPEG at quality 50; success stays false on a compress failure or IOException.
            success = bM.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.close();

        } catch (IOException e) {
        }

        return success;

    }

    public static boolean isValidImage(File file) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // outWidth and outHeight stay -1 when the file can't be decoded as an image.
        return (options.outWidth != -1 && options.outHeight != -1);
    }

}
