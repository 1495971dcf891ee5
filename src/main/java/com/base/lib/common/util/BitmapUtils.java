/*
 * Turns Base64 text into a Bitmap.
 */
package com.base.lib.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 图片工具
 */
public class BitmapUtils {

    /**
     * Null when the text is not Base64 or the bytes are not an image.
     */
    public static Bitmap decodeBase64(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // BitmapFactory returns null rather than throwing for bytes it cannot decode, so only
            // a Base64 error reaches the catch.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
