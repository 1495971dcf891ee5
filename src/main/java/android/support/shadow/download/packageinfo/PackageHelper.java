/*
 * Package utilities for downloaded apps. installApk and openApp call AppInstaller and swallow any
 * exception, and canLaunch needs both an installed package and a launch intent. Label and archive
 * lookups return an empty string on failure. getStoragePath picks the download directory and
 * remembers the first external one both in a static field and in preferences.
 */
package android.support.shadow.download.packageinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.common.storage.PreferenceHelper;

import android.support.shadow.download.install.AppInstaller;

import java.io.File;

public class PackageHelper {

    /**
     * Set only from a non-null external files directory. Once set, getStoragePath returns it for
     * the rest of the process without checking storage again.
     */
    private static String cachedStoragePath;

    public static void installApk(Context context, String filePath, String packageName){
        try{
            AppInstaller.installFromPath(context, filePath, packageName);
        }catch (Exception e){
            // ignored
        }
    }

    public static void openApp(Context context, String packageName){
        try{
            AppInstaller.launchApp(context, packageName);
        }catch (Exception e){
            // ignored
        }
    }

    public static boolean canLaunch(Context context, String packageName){
        // An empty name or the literal none counts as not launchable, the same rule
        // PackageChecks.InstalledChecker applies.
        if(!TextUtils.isEmpty(packageName) && !"none".equals(packageName)) {
            boolean isInstalled = AppInstaller.isInstalled(context, packageName);
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            return isInstalled && (intent != null);
        }
        return false;
    }

    public static String getAppLabel(Context context, String packageName){
        String label = "";
        PackageManager pm = context.getPackageManager();
        try{
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            label = applicationInfo.loadLabel(pm).toString();
        }catch (Exception ignored){}
        return label;
    }

    /**
     * Reads the package name from an APK file that need not be installed. A file that cannot be
     * parsed, or one without application info, yields an empty string.
     */
    public static String getArchivePackageName(Context context, String filePath){
        PackageManager pm =context.getPackageManager();
        PackageInfo packageInfo=pm.getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES);
        if(packageInfo!=null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if(appInfo!=null) {
                return packageInfo.packageName;
            }
        }
        return "";
    }

    /**
     * Caches the first resolved download directory for the process and saves it. When external
     * storage is unavailable, returns the last saved path, or a default built from
     * getPackageName().
     */
    public static String getStoragePath(Context context) {
        if (!TextUtils.isEmpty(cachedStoragePath)) {
            return cachedStoragePath;
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null) {
            cachedStoragePath = dir.getAbsolutePath();
            PreferenceHelper.putString2("app_storage_path", cachedStoragePath);
            return cachedStoragePath;
        }
        // Reached only when getExternalFilesDir returns null. A path saved by an earlier
        // successful call takes precedence over the built default.
        return PreferenceHelper.getString2("app_storage_path", "/storage/emulated/0/Android/data/" + ExtendedDeviceInfo.getPackageName() + "/files/Download");
    }

}
