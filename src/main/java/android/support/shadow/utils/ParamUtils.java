/*
 * Overloads pick the text form by type: numbers as decimal text, booleans as 1 or 0, strings
 * unchanged unless missing.
 */
package android.support.shadow.utils;

import android.text.TextUtils;

/**
 * Report values as text: a missing value is sent as "null".
 */
public class ParamUtils {

    public static String toParam(String value) {
        // Both null and "" count as missing.
        return TextUtils.isEmpty(value) ? "null" : value;
    }

    public static String toParam(int value) {
        return String.valueOf(value);
    }

    public static String toParam(long value) {
        return String.valueOf(value);
    }

    public static String toParam(boolean value) {
        return value ? "1" : "0";
    }

    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }
}
