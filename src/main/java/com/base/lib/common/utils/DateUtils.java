/*
 * String helpers that never throw on bad numbers: the parse methods fall back to a default, and
 * appendQuery joins a query to a url with the right separator.
 */
package com.base.lib.common.utils;

import android.text.TextUtils;

/**
 * 字符串、数字与链接参数的常用转换
 */
public class DateUtils {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * 0 when the text is not an integer.
     */
    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    /**
     * def when the text is null or not an integer; surrounding spaces are ignored.
     */
    public static int parseInt(String text, int def) {
        if (text == null) {
            return def;
        }
        try {
            // Trimming means " 42 " gives 42, while "4.2" or a value beyond the int range gives
            // def.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * 0 when the text is null or not a number.
     */
    public static double parseDoubleOrDefault(String text) {
        if (text == null) {
            return 0D;
        }
        try {
            // Double.parseDouble also accepts forms such as "1e3" and "NaN".
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0D;
        }
    }

    /**
     * Appends a query ("a=1&b=2") to the url with "?" or, when it already has a query, "&".
     */
    public static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(query)) {
            return url;
        }
        // A url that ends in "?" or "&" already has its separator. E.g. "/x" with "p=1" gives
        // "/x?p=1", and "/x?q=2" gives "/x?q=2&p=1".
        if (url.endsWith("?") || url.endsWith("&")) {
            return url + query;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
