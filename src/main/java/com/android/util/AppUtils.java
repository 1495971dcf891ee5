/*
 * Static helpers that forward context, app-state, logging and preference reads to other business
 * classes, plus a shared main-thread Handler and an MD5 helper. Every public method is a one-line
 * delegate except md5Half. md5Half hashes text with MessageDigest, turns the 16 digest bytes into
 * 32 lowercase hex characters through toHex and byteToHex, and keeps the middle 16 of them.
 */
package com.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.base.business.AppContext;
import com.base.business.app.base.AppStateManager;
import com.base.business.common.util.Logger;
import com.base.business.common.storage.PreferenceHelper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 对外方法管理类
 */

public class AppUtils {

    /**
     * Built at class load on the main Looper, so runnables posted through it run on the UI thread
     * whichever thread posts them.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static boolean isAppActive() {
        return AppStateManager.isActive();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void logCode(int nCodeRate) {
        Logger.logCode(nCodeRate);
    }

    public static void postAtFront(Runnable pRunnable) {
        // postAtFrontOfQueue places the runnable ahead of messages already waiting on the main
        // thread rather than after them.
        mainHandler.postAtFrontOfQueue(pRunnable);
    }

    public static String getConfigString(final String pKey, final String pDefault) {
        return PreferenceHelper.getString2(pKey, pDefault);
    }

    public static long getConfigLong(final String pKey, final long pDefault) {
        return PreferenceHelper.getLong2(pKey, pDefault);
    }

    public static String md5Half(String plainText) {
        String encryptedStr = md5(plainText);
        if (TextUtils.isEmpty(encryptedStr)) {
            return null;
        } else {
            // Keeps hex characters 8 through 23, the middle 16 of the 32; an empty md5 result
            // yields null instead.
            return encryptedStr.substring(8, 24);
        }
    }

    public static void logMessage(String message){
        Logger.logMessage(message);
    }

    // Falls back to the input text when MD5 is unavailable
    private static String md5(String plainText) {
        String str = plainText;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            // Each digest byte becomes exactly two characters, so the 16-byte MD5 digest gives a
            // 32-character string.
            str = toHex(b);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return str;
    }

    private static String toHex(byte[] bytes) {
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            md5StrBuff.append(byteToHex(bytes[i]));
        }
        return md5StrBuff.toString();
    }

    private static String byteToHex(byte b) {
        int n = b;
        // Java bytes are signed; adding 256 maps -128..-1 onto 128..255, so byte -1 becomes 255,
        // giving digits 15 and 15 and the text "ff".
        if (n < 0) {
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        // Both digits come from the table, so a value under 16 keeps its leading zero: 10 gives d1
        // 0 and d2 10, i.e. "0a".
        return hexDigits[d1] + hexDigits[d2];
    }

    private static final String[] hexDigits = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};
}
