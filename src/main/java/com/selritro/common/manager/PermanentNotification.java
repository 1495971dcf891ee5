/*
 * Builds the persistent notification that a caller's Service shows through startForeground, and
 * logs a show event on every call. A lazily created singleton holds the title and content texts, a
 * cached NotificationManager and a MIUI flag that is read once and cached in preferences. Each
 * call makes sure the channel exists and builds a broadcast PendingIntent to CustomPushReceiver
 * for taps. Unless the device model is excluded, it also attaches custom RemoteViews chosen by
 * dark style and MIUI. setTitle and setContent change the texts that the next startForeground call
 * uses.
 */
package com.selritro.common.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.base.business.analytics.report.EventReporter;
import com.base.business.app.device.DeviceInfo;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.utils.ColorUtils;
import com.base.lib.common.utils.NotificationUtils;
import com.base.lib.common.utils.SystemUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.common.receiver.CustomPushReceiver;

/**
 * 常驻通知栏管理
 */
public class PermanentNotification {

    private static PermanentNotification instance;
    /**
     * Name and description shown for this channel in the system notification settings.
     */
    private final String channelName = "消息推送";
    private final String channelDesc = "通知栏";
    /**
     * The channel created in getNotificationManager and the builder both use this id; on API 26+
     * the two must match for the notification to post.
     */
    private final String channelId = "permanent_notify_channel_id";
    private final String normalChannelId = "notify_channel_id";

    private NotificationManager notificationManager;
    private boolean isMiui;
    private String title;
    private String content;

    /**
     * These exact model names are excluded only when the OS version is 5.1.1; excluded devices get
     * a notification without custom views.
     */
    private final String[] unsupportedModels = {
            "vivo Y31A", "vivo Y51", "vivo Y31", "vivo Y51e",
            "vivo Y51A", "vivo Y51t L", "vivo Y51n"
    };

    /**
     * The texts start from two string resources until setTitle or setContent replaces them.
     */
    private PermanentNotification() {
        isMiui = checkMiuiSystem();
        title = ColorUtils.getString(R.string.da);
        content = ColorUtils.getString(R.string.cm);
    }

    public static PermanentNotification getInstance() {
        if (instance == null) {
            synchronized (PermanentNotification.class) {
                if (instance == null) {
                    instance = new PermanentNotification();
                }
            }
        }
        return instance;
    }

    public void startForeground(Context context, Service foregroundService) {
        // Called for its side effect of creating the channel before the notification is built; the
        // returned manager is not needed here.
        getNotificationManager(context);
        Intent intent = new Intent(context, CustomPushReceiver.class);
        intent.setAction("action_permanent_notify_click");
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // update its extras. FLAG_IMMUTABLE: targeting Android 12+ requires a mutability flag.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        boolean possible = isModelSupported();
        if (possible) {
            RemoteViews contentViewBig;
            RemoteViews contentViewSmall;
            // Dark style picks one of two layout pairs depending on MIUI, while light style uses a
            // single pair on every system.
            if (NotificationUtils.isDarkStyle(context)) {
                if (isMiui) {
                    contentViewBig = new RemoteViews(context.getPackageName(), R.layout.e3);
                    contentViewSmall = new RemoteViews(context.getPackageName(), R.layout.e2);
                } else {
                    contentViewBig = new RemoteViews(context.getPackageName(), R.layout.dz);
                    contentViewSmall = new RemoteViews(context.getPackageName(), R.layout.dy);
                }
            } else {
                contentViewBig = new RemoteViews(context.getPackageName(), R.layout.e1);
                contentViewSmall = new RemoteViews(context.getPackageName(), R.layout.e0);
            }
            // All three layout pairs use the same ms and oa view ids, so the same two text calls
            // fill whichever pair was chosen.
            contentViewBig.setTextViewText(R.id.ms, title);
            contentViewBig.setTextViewText(R.id.oa, content);
            builder.setCustomBigContentView(contentViewBig);

            contentViewSmall.setTextViewText(R.id.ms, title);
            contentViewSmall.setTextViewText(R.id.oa, content);
            builder.setCustomContentView(contentViewSmall);
        }
        // These settings apply whether or not custom views were set; on excluded models they are
        // all the system has to render.
        Notification notification = builder.setContentTitle(content)
                .setSmallIcon(R.drawable.kj)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.eo))
                .setContentIntent(pi)
                .setLights(0, 0, 0)
                .setVibrate(new long[]{0L})
                .setSound(null)
                .build();
        // Id 200 identifies this foreground notification, so calling again with the same id
        // replaces the shown notification instead of adding another.
        foregroundService.startForeground(200, notification);
        // Sent on every call, so repeated startForeground calls log repeated show events.
        reportShow("4");
    }

    public void setTitle(String t) {
        title = t;
    }

    public void setContent(String c) {
        content = c;
    }

    private void reportShow(String act_dtl) {
        EventReporter.report("1010019", "page", "push",
                "null", act_dtl, "show");
    }

    private NotificationManager getNotificationManager(Context context) {
        // The manager and channel are set up once per singleton, and later calls reuse the cached
        // manager whatever context they pass.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26 (O); on older versions NotificationCompat ignores
            // the builder's channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                mChannel.setDescription(channelDesc);
                // On API 26+ the channel's settings override the builder's setLights, setVibrate
                // and setSound, so all three are turned off here as well.
                mChannel.enableLights(false);
                mChannel.enableVibration(false);
                long[] vibrator = new long[]{0L};
                mChannel.setVibrationPattern(vibrator);
                mChannel.setSound(null, null);
                // Creating a channel whose id already exists does not reset settings the user
                // changed.
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        return notificationManager;
    }

    private boolean isModelSupported() {
        String model = DeviceInfo.getDeviceModel();
        // Uses contains rather than equals, so any model string containing NX549J is excluded on
        // every OS version; for example, vivo Y51 is excluded only on 5.1.1 and supported on any
        // other version.
        if (model.contains("NX549J")) return false;
        if ("5.1.1".equals(DeviceInfo.getOsVersion())) {
            for (int i = 0; i < unsupportedModels.length; i++) {
                if (unsupportedModels[i].equals(model)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean checkMiuiSystem() {
        // The cached value is the text "true" or "false", and an empty string means no check has
        // run yet, so SystemUtils.isMiui runs only on the first check ever made.
        String isMIUISystem = PreferenceHelper.getString2("isMIUISystem", "");
        if (!TextUtils.isEmpty(isMIUISystem)) {
            return isMIUISystem.equals("true");
        } else {
            boolean isMiui = SystemUtils.isMiui();
            // isMiui + "" stores "true" or "false", the same form that is read back above.
            PreferenceHelper.putString2("isMIUISystem", isMiui + "");
            return isMiui;
        }
    }
}
