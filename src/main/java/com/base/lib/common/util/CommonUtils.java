/*
 * Two unrelated helpers: text truncation, and reading the device's own phone number.
 */
package com.base.lib.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * Keeps the first max characters, followed by "..." when ellipsis is set. Shorter text and
     * null are returned as they are.
     */
    public static String truncate(String text, int max, boolean ellipsis) {
        if (text == null || text.length() <= max) {
            return text;
        }
        // E.g. "abcdef" with max 3 gives "abc..." or "abc". The ellipsis comes on top of max, so
        // the result can be max + 3 characters long. A negative max throws from substring.
        return text.substring(0, max) + (ellipsis ? "..." : "");
    }

    /**
     * The phone number of the SIM in this device, or null without READ_PHONE_STATE or when the
     * SIM does not report it.
     */
    public static String getInstallPhone(Context context) {
        try {
            // The permission is checked first, so getLine1Number is never called without it. Any
            // exception from the telephony service is printed and becomes null.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return telephonyMgr.getLine1Number();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
