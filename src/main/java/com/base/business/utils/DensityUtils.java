/*
 * Converts dp to pixels with the system display density, adding 0.5 before truncation to round to
 * the nearest pixel.
 */
package com.base.business.utils;

import android.content.res.Resources;

/**
 * dp 转 px
 */
public class DensityUtils {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
