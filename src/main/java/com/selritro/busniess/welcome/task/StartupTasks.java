/*
 * Starts the work that follows launch from one static call: a location request, the startup
 * helper, the new-user status, polling, two reports and the periodic push notifier.
 */
package com.selritro.busniess.welcome.task;

import com.base.business.AppContext;
import com.base.business.analytics.report.OaidReporter;
import com.base.business.analytics.report.StartupReporter;
import com.base.business.location.LocationHelper;
import com.base.business.utils.StartupHelper;
import com.selritro.busniess.main.startup.PopupManager;
import com.selritro.busniess.polling.PollingManager;
import com.selritro.common.service.PeriodPushService;

/**
 * 启动后要执行的后台任务调度器
 */
public class StartupTasks {

    public static void start() {
        LocationHelper.getInstance().requestLocation();
        StartupHelper.getInstance().start();

        PopupManager pm = PopupManager.getInstance();
        // New-user status loads here only when no visitor judgment is needed; otherwise this call
        // skips it.
        if (!pm.isVisitorJudgeNeeded()) {
            pm.loadNewUserStatus();
        }

        PollingManager.start();
        OaidReporter.report();
        StartupReporter.report();
        PeriodPushService.startPeriodNotify(AppContext.getContext());
    }
}
