/*
 * Lazily loads one Typeface from assets and hands the same instance to every caller. Both the
 * singleton and the load are synchronized. The load is tried only once, so after a failure null
 * comes back for the rest of the process.
 */
package com.selritro.common.font;

import android.graphics.Typeface;

import com.base.business.AppContext;

/**
 * The digits font of the balance figures, read once from assets (a copy of DejaVu Sans Mono Bold);
 * null when it cannot be read (the figures then keep the default face).
 */
public class FontManager {

    private static final String FONT_PATH = "fonts/digits.ttf";

    private static FontManager instance;

    private Typeface typeface;
    private boolean loaded;

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public synchronized Typeface getTypeface() {
        if (!loaded) {
            // Set before trying, so a failed load is never retried.
            loaded = true;
            try {
                typeface = Typeface.createFromAsset(AppContext.getContext().getAssets(), FONT_PATH);
            } catch (Exception e) {
                typeface = null;
            }
        }
        return typeface;
    }
}
