/*
 * A static facade over DeviceEnvironment, NetworkUtils and ActivityLifecycleManager, so callers
 * need not reach each of them themselves.
 */
package com.base.business.app.util;

import android.app.Activity;
import android.content.Context;

import com.base.business.app.activity.ActivityLifecycleManager;
import com.base.business.app.device.DeviceEnvironment;
import com.base.lib.common.utils.NetworkUtils;

public class DeviceUtils {

    /**
     * For pages opened from outside the app (wake-up links): reads the device environment again.
     */
    public static void setup(Activity activity) {
        // Passes the application context, so nothing started here keeps a reference to the
        // activity.
        DeviceEnvironment.init(activity.getApplicationContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static int getActivityCount() {
        return ActivityLifecycleManager.getInstance().getActivityCount();
    }

    /**
     * Expects a canonical class name and matches it exactly.
     */
    public static boolean isActivityAlive(String className) {
        return ActivityLifecycleManager.getInstance().isActivityAlive(className);
    }
}
