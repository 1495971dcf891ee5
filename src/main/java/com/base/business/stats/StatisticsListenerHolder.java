/*
 * Shared app lifecycle listener for statistics: going to the foreground logs event "0", and going
 * to the background calls upload on StatisticsUploader, SessionTracker and ActivityTracker, in
 * that order.
 */
package com.base.business.stats;

import com.base.business.app.base.AppStateManager.AppLifecycleListener;
import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.stats.report.SessionTracker;
import com.base.business.stats.report.StatEventLogger;
import com.base.business.stats.report.StatisticsUploader;

public class StatisticsListenerHolder {

    public static AppLifecycleListener listener = new AppLifecycleListener() {
        @Override
        public void onForeground() {
            StatEventLogger.log("0");
        }

        @Override
        public void onBackground() {
            StatisticsUploader.upload();
            SessionTracker.upload();
            ActivityTracker.upload();
        }
    };
}
