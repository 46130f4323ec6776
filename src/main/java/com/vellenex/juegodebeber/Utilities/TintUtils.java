/*
 * Static helpers for the UI that keep no state between calls. They tint drawables and checkboxes,
 * read a rule string by its resource name, render a view into a bitmap and share it, and start the
 * image picker and store searches. Sharing runs in a fixed order: the bitmap is written to a cache
 * file, that file is turned into a content URI through FileProvider, and the URI goes to a chooser
 * with read access granted.
 */
package com.vellenex.juegodebeber.Utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import com.vellenex.juegodebeber.Classes.BitmapUtils;
import com.vellenex.juegodebeber.R;

import java.io.File;

public final class TintUtils
{
    /**
     * A tinted copy: the drawable is mutated first, so other users of the same resource keep their
     * colours.
     */
    public static Drawable tintDrawable(Drawable drawable, int color)
    {
        // The wrapped drawable is the one setTint changes, so callers must use the returned object
        // and not the one they passed in.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    public static void tintCheckBox(AppCompatCheckBox checkBox, int checkedColor, int uncheckedColor)
    {
        // State sets are matched in order and the first match wins, so the empty set must come
        // last; it matches every state and so gives the unchecked colour.
        ColorStateList colors = new ColorStateList(
                new int[][] { new int[] { android.R.attr.state_checked }, new int[] {} },
                new int[] { checkedColor, uncheckedColor });
        checkBox.setSupportButtonTintList(colors);
    }

    /**
     * The string resource named like the key, e.g. "drunken_deck_value_1" for the Ace.
     */
    public static String getDefaultRule(Context context, String key)
    {
        // getIdentifier returns 0 when no string has this name, and getString(0) then throws
        // Resources.NotFoundException, so the key must name an existing string.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return context.getString(id);
    }

    public static Bitmap getBitmapFromView(View view)
    {
        // The view must already be laid out, because a width or height of zero makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG into the cache, where the FileProvider of the manifest serves it,
     * and offers it to other apps. Nothing is shared if the file can't be written.
     */
    public static void shareBitmap(Bitmap bitmap, Context context)
    {
        // The file name is fixed, so each share overwrites the image from the previous one.
        File file = new File(context.getCacheDir(), "shared_card.jpg");
        if (!BitmapUtils.saveBitmap(bitmap, file))
        {
            return;
        }

        // The authority must match the one the provider is declared with, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.Share)));
    }

    public static void openImagePicker(Fragment fragment, int requestCode)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openJpbInPlayStore(Activity activity)
    {
        openInPlayStore(activity, activity.getString(R.string.jpb));
    }

    public static void openMisunderstappingInPlayStore(Activity activity)
    {
        openInPlayStore(activity, "Misunderstapping");
    }

    /**
     * The store is searched for the app by its name.
     */
    private static void openInPlayStore(Activity activity, String appName)
    {
        // Uri.encode keeps spaces and symbols in the name from breaking the query. If no app
        // handles market links, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(appName))));
    }
}
