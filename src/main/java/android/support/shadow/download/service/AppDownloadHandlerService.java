/*
 * Receives the continue and install intents that DownloadNotifier attaches to its notifications.
 * onStartCommand only compares the action and does nothing else with it.
 */
package android.support.shadow.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.base.business.app.device.ExtendedDeviceInfo;

public class AppDownloadHandlerService extends Service {
    /**
     * Both action strings are prefixed with the package name from ExtendedDeviceInfo, and the
     * pending intents in DownloadNotifier use the same constants.
     */
    public final static String ACTION_CONTINUE = ExtendedDeviceInfo.getPackageName() + ".APP_DOWNLOAD_CONTINUE";
    public final static String ACTION_INSTALL = ExtendedDeviceInfo.getPackageName() + ".APP_DOWNLOAD_INSTALL";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            String action = intent.getAction();
            if(ACTION_CONTINUE.equals(action)){
                // this action is not handled here
            }else if(ACTION_INSTALL.equals(action)){
                // this action is not handled here
            }
        }
        // Not sticky: if the process is killed, the system does not restart the service unless a
        // new intent arrives.
        return START_NOT_STICKY;
    }
}
