/*
 * One entry point that calls a DeviceIdentifier method and an ExtendedDeviceInfo method and
 * ignores their results; the calls are made only for what they store.
 */
package com.base.business.app.device;

import android.content.Context;

/**
 * Reads the device id and the network state once at start-up, so the first request already has
 * an id and "laststat" holds the state the app started in.
 */
public class DeviceEnvironment {

    public static void init(Context context) {
        DeviceIdentifier.getAndroidId(context);
        ExtendedDeviceInfo.refreshNetworkInfo();
    }
}
