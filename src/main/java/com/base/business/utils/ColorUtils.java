/*
 * Thin wrappers that look up string, color and drawable resources by id through the application
 * context, so callers need no Context of their own. An unknown id fails inside the Resources call.
 */
package com.base.business.utils;

import android.graphics.drawable.Drawable;

import com.base.business.AppContext;

/**
 * 从应用资源取字符串、颜色、图片
 */
public class ColorUtils {

    public static String getString(int resId) {
        return AppContext.getContext().getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return AppContext.getContext().getResources().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return AppContext.getContext().getResources().getDrawable(resId);
    }
}
