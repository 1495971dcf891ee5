/*
 * Answers a per-account question from preferences, with the account id in the key, so each user's
 * data is kept apart.
 */
package com.base.business.app.config;

import android.text.TextUtils;

import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.common.storage.PreferenceHelper;

public class UserConfig {

    /**
     * True when the logged-in user has period data, i.e. HomePeriodManager has stored the user's
     * latest period data.
     */
    public static boolean isPeriodSet() {
        // Login is checked first, so no key is read for a logged-out user; an empty stored string
        // counts as not set.
        return ExtendedDeviceInfo.isLoggedIn()
                && !TextUtils.isEmpty(PreferenceHelper.getString2("lasted_period_data" + ExtendedDeviceInfo.getAccountId(), ""));
    }
}
