/*
 * At app start, swaps the fonts in Typeface's static fields and default-style slots for Roboto
 * files from assets. This runs in onCreate, before any view is built, so views using the standard
 * families draw Roboto.
 */
package com.vellenex.juegodebeber.Utilities;

import android.app.Application;
import android.graphics.Typeface;

public class MyApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Replace the basic fonts of the whole app
        TypefaceReplacer.overrideFont(this, "DEFAULT", "fonts/" + "Roboto-Regular.ttf");
        // The bold file fills both the DEFAULT_BOLD field and, further down, the BOLD style slot.
        TypefaceReplacer.overrideFont(this, "DEFAULT_BOLD", "fonts/" + "Roboto-Bold.ttf");
        TypefaceReplacer.overrideFont(this, "MONOSPACE", "fonts/" + "Roboto-Regular.ttf");
        TypefaceReplacer.overrideFont(this, "SERIF", "fonts/" + "Roboto-Regular.ttf");
        TypefaceReplacer.overrideFont(this, "SANS_SERIF", "fonts/" + "Roboto-Regular.ttf");
        // These style constants serve as indexes into Typeface's default array.
        TypefaceReplacer.setDefaultFont(this, Typeface.ITALIC, "fonts/" + "Roboto-Italic.ttf");
        TypefaceReplacer.setDefaultFont(this, Typeface.BOLD, "fonts/" + "Roboto-Bold.ttf");
    }
}
