/*
 * Loads fonts from assets and writes them into Typeface's static state by reflection. overrideFont
 * replaces a named static field, and setDefaultFont replaces one slot of the sDefaults array,
 * chosen by style constant. A missing field or a refused access is printed and ignored, which
 * leaves that font unchanged.
 */
package com.vellenex.juegodebeber.Utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class TypefaceReplacer
{
    private static Typeface loadTypeface(Context context, String file)
    {
        // A missing asset file throws here, outside the try blocks of both callers.
        return Typeface.createFromAsset(context.getAssets(), file);
    }

    /**
     * Replaces the entry for the given style in Typeface's static sDefaults array
     * with a font loaded from assets.
     */
    public static void setDefaultFont(Context context, int fontId, String typefaceFile)
    {
        final Typeface regular = loadTypeface(context, typefaceFile);
        try {
            final Field staticField = Typeface.class.getDeclaredField("sDefaults");
            staticField.setAccessible(true);
            // For a static field the argument to get is ignored, so this returns the shared array
            // itself.
            Typeface[] fonts = (Typeface[]) staticField.get(Typeface[].class);
            // fontId is the array index, for example Typeface.ITALIC; an index past the array's
            // end throws, and that exception is not caught.
            fonts[fontId] = regular;
            // The array was already changed in place above, so this writes back the same
            // reference.
            staticField.set(null, fonts);
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the static Typeface field with the given name (e.g. "DEFAULT")
     * with a font loaded from assets.
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        final Typeface customFontTypeface = loadTypeface(context, customFontFileNameInAssets);

        setTypefaceField(defaultFontNameToOverride, customFontTypeface);
    }

    protected static void setTypefaceField(String defaultFontNameToOverride, Typeface customFontTypeface) {

        try {
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            // This lifts the access check, so fields that are not public can be written as well.
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        }
        catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }
}
