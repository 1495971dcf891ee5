/*
 * Builds GradientDrawable backgrounds in code: a solid rounded rectangle with one radius, or one
 * with per-corner radii and an alpha.
 */
package com.base.lib.common.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * 纯色圆角背景
 */
public class DrawableUtils {

    public static GradientDrawable createRoundRect(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // The drawable treats the radius as pixels, so a dp value must be converted first.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * radii: eight values, an x/y pair per corner from the top-left clockwise; alpha 0 to 255.
     */
    public static GradientDrawable createDrawable(int color, float[] radii, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        drawable.setAlpha(alpha);
        return drawable;
    }
}
