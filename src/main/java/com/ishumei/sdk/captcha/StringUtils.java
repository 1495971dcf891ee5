/*
 * Provides small string helpers: random lowercase strings, null-safe empty and equality checks,
 * and a hex decoder. unhexInvert combines the decoder with a bitwise NOT and builds a String from
 * the result using the platform default charset.
 */
package com.ishumei.sdk.captcha;

import android.text.TextUtils;

import java.util.Random;

public class StringUtils {
    /**
     * 随机指定范围内小写字母N位
     */
    public static String randomLetters(int len) {
        char[] buffer = new char[len];
        Random r = new Random();
        for (int i = 0; i < len; i++) {
            // 97 is 'a' and nextInt(26) returns 0 to 25, so each character is in 'a'..'z'.
            buffer[i] = (char) (97 + r.nextInt(26));
        }
        return new String(buffer);
    }

    public static boolean isEmpty(String value) {
        // Null counts as empty.
        return value == null ? true : value.isEmpty();
    }

    public static boolean isEqual(String source, String target) {
        return TextUtils.equals(source, target);
    }

    public static byte[] bitwiseNot(byte[] val) {
        byte[] retval = new byte[val.length];
        for (int i = 0; i < val.length; i++) {
            // The ~ operator flips every bit, so 0x0F becomes 0xF0.
            retval[i] = (byte) (~val[i]);
        }
        return retval;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static String unhexInvert(String value) {
        byte[] byteArray = hexToBytes(value);
        byteArray = bitwiseNot(byteArray);
        return new String(byteArray);
    }

    public static byte[] hexToBytes(String hexString) {
        // Each pair of characters is parsed in base 16, so "1aff" gives {0x1A, (byte)0xFF}.
        // Odd-length input makes the last two-character read throw, and a non-hex character throws
        // NumberFormatException.
        byte[] byteArray = hexString.getBytes();
        int len = byteArray.length;
        byte[] newByteArray = new byte[len / 2];
        for (int i = 0; i < len; i = i + 2) {
            String tmp = new String(byteArray, i, 2);
            newByteArray[i / 2] = (byte) Integer.parseInt(tmp, 16);
        }
        return newByteArray;
    }
}
