/*
 * Handles clicks on two kinds of app notifications, told apart by the intent action. A click on
 * the permanent notification opens the target saved in the polling config. A click on a period
 * notification opens a fixed target. Each click is then reported to the activity tracker.
 */
package com.selritro.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.business.common.storage.PreferenceHelper;
import com.base.business.analytics.tracker.ActivityTracker;
import com.selritro.common.bean.PeriodNotityBean;
import com.selritro.common.router.PageRouter;

public class CustomPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("action_permanent_notify_click".equals(action)) {

            // Without a saved config, nothing is opened and nothing is reported.
            PeriodNotityBean config = PreferenceHelper.getObject("polling_local_notity_info");
            if (config != null) {
                PageRouter.openWithGoWhere(context, config.getUrl(), config.getGo_where());
                reportClick("4");
            }
        } else if ("action_period_notify_click".equals(action)) {
            // This is null when the extra is absent, and it is passed to the tracker unchanged.
            String materialid = intent.getStringExtra("action_period_notify_materialid");
            PageRouter.openWithGoWhere(context, "", "2");
            reportClick(materialid);
        }
    }

    private void reportClick(String ad_id) {
        ActivityTracker.track("1010019", "page", "push", "null", ad_id,
                "click");
    }
}
