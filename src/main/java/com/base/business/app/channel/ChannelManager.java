/*
 * An eager singleton that queries the PackageManager or the ActivityManager and joins the names it
 * finds with commas. Both methods catch errors and return whatever they collected before the
 * failure, so the result is never null but may be empty.
 */
package com.base.business.app.channel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.base.business.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Despite its name, it lists apps: getInstalledApps gives the installed apps (sent as "appinfolist"),
 * getRunningProcesses the running processes (sent as "startingprogram"), each as package names
 * joined with ",".
 */
public class ChannelManager {

    private static final ChannelManager instance = new ChannelManager();

    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * Installed apps that are not part of the system.
     */
    public String getInstalledApps() {
        List<String> names = new ArrayList<>();
        try {
            List<PackageInfo> packages = AppContext.getContext().getPackageManager().getInstalledPackages(0);
            for (PackageInfo info : packages) {
                // Entries without application info are skipped, and FLAG_SYSTEM leaves out
                // preinstalled apps; updated system apps keep that flag and are left out too.
                if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    names.add(info.packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: two user apps give "a.b,c.d"; no apps, or a failure before the loop, gives an
        // empty string.
        return TextUtils.join(",", names);
    }

    public String getRunningProcesses(Context context) {
        List<String> names = new ArrayList<>();
        try {
            // Uses the passed context, not AppContext; on newer Android versions the system lists
            // only the caller's own processes.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            // A null list is treated as empty.
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    names.add(info.processName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.join(",", names);
    }
}
