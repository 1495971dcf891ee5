/*
 * Records the install date once: start writes today's date only while the stored value is empty,
 * so later starts keep the date of the first one.
 */
package com.base.business.utils;

import android.text.TextUtils;

import com.base.business.common.storage.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Startup bookkeeping: the first start that finds no install date stores today's date
 * (yyMMdd), the value ExtendedDeviceInfo.getInstallDate reads.
 */
public class StartupHelper {

    private static StartupHelper instance;

    public static StartupHelper getInstance() {
        if (instance == null) {
            synchronized (StartupHelper.class) {
                if (instance == null) {
                    instance = new StartupHelper();
                }
            }
        }
        return instance;
    }

    public void start() {
        if (TextUtils.isEmpty(PreferenceHelper.getString2("key_install_date", ""))) {
            // Two-digit year, month and day in the device's default time zone, six characters in
            // all.
            PreferenceHelper.putString2("key_install_date", new SimpleDateFormat("yyMMdd").format(new Date()));
        }
    }
}
