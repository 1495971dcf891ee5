/*
 * Sends one open log per call: log posts the given type and the shared channelCode to the open-log
 * address, then sets a preference flag. Callers set channelCode before logging so that every later
 * log carries it.
 */
package com.base.business.stats.report;

import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.network.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Open log, sent at once to OPEN_LOG_URL. Types: "0" the app came to the foreground, "1" the
 * phone-state permission was granted on the main page, "2" the OAID was first obtained.
 */
public class StatEventLogger {

    /**
     * Channel code ("qd") of the link that woke the app; sent with every later open log.
     */
    public static String channelCode;

    public static void log(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        // An unset or empty channel code is sent as the text "null", so the server always receives
        // a qd field.
        params.put("qd", TextUtils.isEmpty(channelCode) ? "null" : channelCode);
        // The third argument is null, so nothing here handles the response, and the flag below is
        // set once the call returns without checking any result.
        HttpRequest.post(UrlConstants.OPEN_LOG_URL, params, null);
        // an OAID that arrives after an open log sends open log "2" (DeviceIdHelper)
        PreferenceHelper.putBoolean2("app_oaid_open_log_flag", true);
    }
}
