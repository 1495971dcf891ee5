/*
 * Receives connectivity broadcasts. register attaches a new instance for CONNECTIVITY_ACTION to
 * the given context, and each matching broadcast asks ExtendedDeviceInfo to refresh its cached
 * network details.
 */
package com.selritro.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.base.business.app.device.ExtendedDeviceInfo;

/**
 * Keeps the cached network info (ExtendedDeviceInfo.getNetworkInfo) up to date when the
 * connection changes.
 */
public class NetChangeReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        // Each call registers another instance, so calling it twice refreshes twice per change.
        context.registerReceiver(new NetChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ExtendedDeviceInfo.refreshNetworkInfo();
        }
    }
}
