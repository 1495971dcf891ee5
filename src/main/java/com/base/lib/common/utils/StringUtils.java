/*
 * Walks a string one code point at a time and keeps only characters that fit in a single char,
 * returning the trimmed result.
 */
package com.base.lib.common.utils;

/**
 * 字符串处理
 */
public class StringUtils {

    /**
     * Drops emoji and other characters outside the basic plane (four bytes in UTF-8) and control
     * characters, then trims. Null stays null.
     */
    public static String sanitize(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int codePoint = text.codePointAt(i);
            // The surrogate test catches lone surrogates: codePointAt returns an unpaired
            // surrogate as its own value, which is not supplementary, so without this test half of
            // a broken pair would be kept.
            if (!Character.isSupplementaryCodePoint(codePoint) && !Character.isISOControl(codePoint)
                    && !Character.isSurrogate((char) codePoint)) {
                sb.append((char) codePoint);
            }
            // Steps two chars past a surrogate pair and one otherwise, so a pair is dropped whole.
            i += Character.charCount(codePoint);
        }
        return sb.toString().trim();
    }
}
