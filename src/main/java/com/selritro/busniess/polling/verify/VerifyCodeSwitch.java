/*
 * Reads the verification-code switch that PollingConfigParser stores from the app_audit key; it
 * stays off until a reply turns it on.
 */
package com.selritro.busniess.polling.verify;

import com.base.business.common.storage.PreferenceHelper;

public class VerifyCodeSwitch {

    public static boolean isEnabled() {
        return PreferenceHelper.getBoolean2("polling_verify_code_onff", false);
    }
}
