/*
 * A singleton that writes a one-time value into preferences at start-up; later calls find the key
 * set and do nothing.
 */
package com.base.business.app.config;

import android.app.Application;
import android.text.TextUtils;

import com.base.business.common.storage.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    /**
     * Stores the install date (yyMMdd, from the package's first install time) once, for
     * ExtendedDeviceInfo.getInstallDate.
     */
    public void init(Application application) {
        if (TextUtils.isEmpty(PreferenceHelper.getString2("key_install_date", ""))) {
            // The current time is the fallback when the package lookup fails.
            long time = System.currentTimeMillis();
            try {
                time = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).firstInstallTime;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Formatted in the device's default time zone as six digits, two each for year, month
            // and day.
            PreferenceHelper.putString2("key_install_date", new SimpleDateFormat("yyMMdd").format(new Date(time)));
        }
    }
}
