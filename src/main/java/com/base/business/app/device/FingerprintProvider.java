/*
 * Returns the system build fingerprint as it is, with no caching or fallback.
 */
package com.base.business.app.device;

import android.os.Build;

public class FingerprintProvider {

    public static String getFingerprint() {
        return Build.FINGERPRINT;
    }
}
