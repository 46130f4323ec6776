package com.vellenex.juegodebeber;

/**
 * Styled-attribute arrays of the app's custom views, declared in res/values/attrs.xml. The views
 * read each attribute by its index in the array.
 */
public final class AppAttrs {

    public static final class Styleable {
        public static final int[] CardViewPro = R.styleable.CardViewPro;
    }

    public static final class CardViewStyleable {
        public static final int[] CustomTileMain = R.styleable.CustomTileMain;
        public static final int[] FixedAspectRatioFrameLayout = R.styleable.FixedAspectRatioFrameLayout;
    }
}
