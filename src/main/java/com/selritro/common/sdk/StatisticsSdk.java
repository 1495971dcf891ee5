/*
 * A start-up hook that takes a Context; its body is empty, so calling it has no effect and needs
 * no order.
 */
package com.selritro.common.sdk;

import android.content.Context;

/**
 * Set-up of the outside statistics SDK at start. That SDK is not part of this build (the app's own
 * event logs go through StatsManager and ActivityTracker), so there is nothing to prepare.
 */
public class StatisticsSdk {

    public static void init(Context context) {
    }
}
