/*
 * Rate-limits clicks app-wide with one shared timestamp, so a click on any control counts against
 * all the others.
 */
package com.base.lib.common.utils;

import android.os.SystemClock;

/**
 * 防止快速重复点击：距上一次放行的点击不足 500ms 的点击被拒绝
 */
public class ClickGuard {

    private static final long MIN_INTERVAL = 500;
    // Starts one interval back, so the first click passes even right after the clock starts.
    private static long lastClickTime = -MIN_INTERVAL;

    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        // E.g. a click passes at 1000 ms. A click at 1300 ms is refused and leaves lastClickTime
        // at 1000, so one at 1500 passes again.
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
