/*
 * Sends two install reports through HttpRequest.post: a bare install log with no params of its
 * own, and a ShareInstall attribution whose accepted reply is remembered in preferences.
 */
package com.base.business.analytics.report;

import com.base.business.UrlConstants;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.network.Callback;
import com.base.business.network.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Install logs. The device ids (imei, oaid, aaid, ...) travel in the common params that
 * HttpRequest adds to every post.
 */
public class OaidReporter {

    public static void report() {
        // Empty map and null callback: the request carries no params of its own, and no reply is
        // handled here.
        HttpRequest.post(UrlConstants.INSTALL_LOG_URL, new HashMap<String, String>(), null);
    }

    /**
     * Install attribution from ShareInstall. An accepted report (status "0") sets
     * share_install_log_upload, so the stored record is not sent again on later starts.
     */
    public static void reportInstall(String installBatchId, String qid) {
        Map<String, String> params = new HashMap<>();
        // Null ids are sent as the text "null" instead of being left out, so the server always
        // gets both keys.
        params.put("installbatchid", installBatchId == null ? "null" : installBatchId);
        params.put("qid", qid == null ? "null" : qid);
        HttpRequest.post(UrlConstants.SHARE_INSTALL_URL, params, new Callback() {
            @Override
            public void onSuccess(String response) {
                // A reply that is not JSON, or that has any status other than "0", leaves the flag
                // unset; parse errors are only logged.
                try {
                    if ("0".equals(new JSONObject(response).optString("status"))) {
                        PreferenceHelper.putBoolean2("share_install_log_upload", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }
}
