/*
 * Builds one param from ExtendedDeviceInfo's app list and posts it with no callback, so no reply
 * is handled.
 */
package com.base.business.analytics.report;

import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.network.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Startup report: the installed-app list (the value login sends as appinfolist) to
 * APP_LIST_LOG_URL.
 */
public class StartupReporter {

    public static void report() {
        String appList = ExtendedDeviceInfo.getInstalledApps();
        Map<String, String> params = new HashMap<>();
        // A null list is sent as the text "null", so the key is always present.
        params.put("appinfolist", appList == null ? "null" : appList);
        HttpRequest.post(UrlConstants.APP_LIST_LOG_URL, params, null);
    }
}
