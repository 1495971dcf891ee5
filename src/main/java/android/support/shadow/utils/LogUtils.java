/*
 * Wraps Android logging so every message carries a shadow- prefix on its tag, and is dropped
 * unless the app is a debug build.
 */
package android.support.shadow.utils;

import android.support.shadow.AppHelper;
import android.util.Log;

/**
 * Debug log of the ad framework; silent in release builds.
 */
public class LogUtils {

    public static boolean isEnabled() {
        return AppHelper.isDebug();
    }

    public static void log(String tag, String message) {
        if (isEnabled()) {
            // A tag "reward" is written as "shadow-reward".
            Log.i("shadow-" + tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (isEnabled()) {
            Log.d("shadow-" + tag, message);
        }
    }
}
