/*
 * Sends Android logcat messages and stack traces only when the static enabled flag is true, with a
 * minimum level deciding which calls get through.
 */
package com.ishumei.sdk.captcha;

public class CaptchaLog {
    private static boolean enabled = false;
    /**
     * Fixed once at class initialisation from enabled: INFO when enabled, ERROR otherwise.
     * Changing enabled later does not update it.
     */
    private static int level = enabled ? android.util.Log.INFO : android.util.Log.ERROR;

    public static void logInfo(String tag, String msg) {
        if (enabled && level <= android.util.Log.INFO) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (enabled && level <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void logException(Throwable throwable) {
        if (enabled) {
            throwable.printStackTrace();
        }
    }
}
