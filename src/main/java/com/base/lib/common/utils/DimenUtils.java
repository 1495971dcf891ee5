/*
 * Converts dp to pixels with the context's display density; the int form rounds to the nearest
 * pixel and the float form keeps the exact product.
 */
package com.base.lib.common.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class DimenUtils {

    public static int dp2px(Context context, int dp) {
        // E.g. 10 dp at density 1.5 gives 15.5, truncated to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
