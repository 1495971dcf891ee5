/*
 * Posts one download notification per download URL, using the raw URL as the notification tag with
 * id 0, so later updates for the same URL replace it and status 1 cancels it. The custom layout
 * shows the title, a status text and a progress bar out of 100. Paused and finished downloads get
 * a tap action that starts AppDownloadHandlerService with ACTION_CONTINUE or ACTION_INSTALL,
 * passing the URL in extra_raw_url. The shared instance keeps the application context and
 * remembers the first post time for each URL.
 */
package android.support.shadow.download.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.shadow.download.bean.DownloadInfo;
import android.support.shadow.download.service.AppDownloadHandlerService;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.qsmm.taxingqiu.R;

import java.util.HashMap;

public class DownloadNotifier {

    public static DownloadNotifier instance;
    private final NotificationManager notificationManager;
    private final Context appContext;
    /**
     * Holds the first post time for each raw URL. It is reused as the notification's when value,
     * so repeated progress updates keep the same timestamp instead of moving to now.
     */
    private final HashMap<String, Long> whenByUrl = new HashMap<>();

    public DownloadNotifier(Context context){
        this.appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Creates the instance with double-checked locking on the class. Once the instance exists, the
     * context passed on later calls is ignored.
     */
    public static DownloadNotifier getInstance(Context context){
        if(instance == null) {
            synchronized (DownloadNotifier.class) {
                if(instance == null) {
                    instance = new DownloadNotifier(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void showNotification(DownloadInfo info){
        Context context = appContext;
        // Status 1 removes any notification for this URL and posts nothing.
        if(info.status == 1) {
            notificationManager.cancel(info.rawurl, 0);
            return;
        }
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        Long date = whenByUrl.get(info.rawurl);
        if(date == null){
            date = System.currentTimeMillis();
            whenByUrl.put(info.rawurl, date);
        }
        builder.setWhen(date);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.ba);
        remoteViews.setTextViewText(R.id.oa, info.title);
        int icon = android.R.drawable.stat_sys_download;
        // Status 4 shows the percentage and status 5 shows a pause label with a warning icon.
        // Status 2 shows an install label with the done icon. Any other status keeps the download
        // icon and leaves the status text as the layout defines it.
        switch (info.status){
            case 4:
                icon = android.R.drawable.stat_sys_download;
                remoteViews.setTextViewText(R.id.nv, info.progress + "%");
                break;
            case 5:
                icon = android.R.drawable.stat_sys_warning;
                remoteViews.setTextViewText(R.id.nv, "暂停");
                break;
            case 2:
                remoteViews.setTextViewText(R.id.nv, "立即安装");
                icon = android.R.drawable.stat_sys_download_done;
                break;
        }
        builder.setSmallIcon(icon);
        remoteViews.setProgressBar(R.id.i_, 100, info.progress, false);
        if(info.status == 5){
            // Tapping a paused download sends ACTION_CONTINUE with the raw URL to the service. The
            // request code comes from the URL, so each download keeps its own pending intent.
            Intent intent = new Intent(context, AppDownloadHandlerService.class);
            intent.setAction(AppDownloadHandlerService.ACTION_CONTINUE);
            intent.putExtra("extra_raw_url", info.rawurl);
            PendingIntent pendingIntent = PendingIntent.getService(context, info.rawurl.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        } else if(info.status == 2) {
            Intent intent = new Intent(context, AppDownloadHandlerService.class);
            intent.setAction(AppDownloadHandlerService.ACTION_INSTALL);
            intent.putExtra("extra_raw_url", info.rawurl);
            PendingIntent pendingIntent = PendingIntent.getService(context, info.rawurl.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        Notification notification = builder.build();
        // The custom layout is set on the built notification, replacing the content view the
        // builder produced.
        notification.contentView = remoteViews;
        notificationManager.notify(info.rawurl, 0, notification);
    }

}
