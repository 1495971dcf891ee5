/*
 * Runs a foreground service that shows the permanent notification. startPeriodNotify reads the
 * saved polling config, copies its text and title into the PermanentNotification singleton, and
 * starts the service. onStartCommand then moves the service to the foreground with that
 * notification.
 */
package com.selritro.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.base.business.AppContext;
import com.base.business.common.storage.PreferenceHelper;
import com.selritro.common.bean.PeriodNotityBean;
import com.selritro.common.manager.PermanentNotification;

public class PeriodPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PermanentNotification.getInstance().startForeground(AppContext.getContext(), this);
        return super.onStartCommand(intent, flags, startId);
    }

    public static void startPeriodNotify(Context context) {
        PeriodNotityBean config = PreferenceHelper.getObject("polling_local_notity_info");
        // Nothing starts unless a config exists and its on/off switch is on.
        if (config != null && config.isOnoff()) {
            String text = config.getText();
            // An empty text or title leaves the value the singleton already holds unchanged.
            if (!TextUtils.isEmpty(text)) {
                PermanentNotification.getInstance().setContent(text);
            }
            String title = config.getTitle();
            if (!TextUtils.isEmpty(title)) {
                PermanentNotification.getInstance().setTitle(title);
            }

            Intent intent = new Intent(context, PeriodPushService.class);
            // From Android O, this start must use startForegroundService, which requires the
            // service to call startForeground soon after. onStartCommand makes that call on every
            // start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
