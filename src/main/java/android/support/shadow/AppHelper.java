/*
 * Gives the ad framework static access to the app context, a private settings file, the report
 * server addresses and the main thread. Every method reaches the system through getContext, so all
 * of them depend on what AppContext.getContext returns. All report addresses are built from one
 * string resource, so changing that resource moves every report at once.
 */
package android.support.shadow;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.base.business.AppContext;
import com.qsmm.taxingqiu.R;

/**
 * The ad framework's view of the app: its context, its own settings store, the report addresses
 * and the main thread.
 */
public class AppHelper {

    private static final String PREFS = "shadow_config";
    /**
     * Created when the class loads and bound to the main looper, so posted runnables run on the UI
     * thread whichever thread posts them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return AppContext.getContext();
    }

    /**
     * Whether the ad labels come from the second string set (ShadowConfig); this build uses the
     * first.
     */
    public static boolean isAltStrings() {
        return false;
    }

    public static boolean isDebug() {
        return AppContext.isDebug();
    }

    public static String getResString(int resId) {
        return getContext().getString(resId);
    }

    private static SharedPreferences prefs() {
        // The file is looked up again on every call; MODE_PRIVATE keeps it readable by this app
        // only.
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following getString already sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * The DSP and union ad server (string ad_server_url).
     */
    public static String getAdServerUrl() {
        return "https://" + getResString(R.string.ad_server_url);
    }

    public static String getLaunchReportUrl() {
        return getAdServerUrl() + "/adlog/sdk_launch_request";
    }

    public static String getFinishReportUrl() {
        return getAdServerUrl() + "/adlog/sdk_finish_request";
    }

    public static String getShowReportUrl() {
        return getAdServerUrl() + "/adlog/sdk_show_report";
    }

    public static String getClickReportUrl() {
        return getAdServerUrl() + "/adlog/sdk_click_report";
    }

    public static String getDownloadReportUrl() {
        return getAdServerUrl() + "/adlog/sdk_download_report";
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException means the package is not installed; any other exception goes
            // to the caller.
            return false;
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // The runnable is always queued, never run inline, even when the caller is already on the
        // main thread.
        mainHandler.post(runnable);
    }

    public static void logError(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
