/*
 * Static store of the app's identity values: setters fill the resource-based fields once at
 * start-up and the getters return them. The package name and version code are read live through
 * the Context held by AppContext, so they need that context set first.
 */
package com.base.business;

import android.content.pm.PackageInfo;

/**
 * App name, channel, version name and platform come from string resources (AppBootstrap); the
 * version code and the package name come from the installed package.
 */
public class AppVersionInfo {

    private static String appName;
    private static String channel;
    private static String versionName;
    private static String platform;

    public static void setAppName(String appName) {
        AppVersionInfo.appName = appName;
    }

    public static void setChannel(String channel) {
        AppVersionInfo.channel = channel;
    }

    public static void setVersionName(String versionName) {
        AppVersionInfo.versionName = versionName;
    }

    public static void setPlatform(String platform) {
        AppVersionInfo.platform = platform;
    }

    /**
     * The app name string is the app type id sent as "apptypeid".
     */
    public static String getAppTypeId() {
        return appName;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * The package name, e.g. for the download folder and the download service actions.
     */
    public static String getPackageName() {
        // With no context set in AppContext this call fails instead of returning null.
        return AppContext.getContext().getPackageName();
    }

    public static String getVersionCode() {
        // The package name is fetched inside the try, so a missing context or a failed lookup is
        // logged and gives "0"; callers always get a number string.
        try {
            PackageInfo info = AppContext.getContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            // The int code becomes its decimal text, e.g. 123 becomes "123".
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }
}
