/*
 * Calls two getters only for what they cache and discards the results; it needs AppContext set
 * before it runs.
 */
package com.base.business.app.device;

import com.base.business.AppContext;

/**
 * Runs on a low-priority thread at start-up and fills the device values that are slow to read,
 * so requests later find them cached.
 */
public class DevicePreloader {

    public static void preload() {
        DeviceIdentifier.getImei(AppContext.getContext());
        HardwareInfo.getCpu();
    }
}
