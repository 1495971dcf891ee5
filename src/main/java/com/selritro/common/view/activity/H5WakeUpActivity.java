/*
 * Handles a deep link that opens a page, then closes at once without showing anything. The link is
 * accepted only when its scheme and encoded path equal two string resources. Every query parameter
 * except url is collected into a map and also re-encoded onto the url. The qd parameter is stored
 * as the channel code, and the router opens the result.
 */
package com.selritro.common.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.business.app.base.BaseActivity;
import com.base.business.app.util.DeviceUtils;
import com.base.business.stats.report.StatEventLogger;
import com.base.lib.common.utils.DateUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.common.router.PageRouter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 唤起 h5
 */
public class H5WakeUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setup(this);

        Intent intent = getIntent();
        handleWakeUpIntent(intent, this);
        finish();
    }

    /**
     * Static and public, and it takes any Context, which it uses both for resource lookups and for
     * opening the page.
     */
    public static void handleWakeUpIntent(Intent intent, Context activity) {
        if (intent == null) {
            return;
        }
        String scheme = intent.getScheme();
        String expectedScheme = activity.getString(R.string.ck);

        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        if (!expectedScheme.equals(scheme)) {
            return;
        }
        String encodedPath = data.getEncodedPath();
        String expectedPath = activity.getString(R.string.j7);
        if (!expectedPath.equals(encodedPath)) {
            return;
        }

        Map<String, String> paramMap = new HashMap<>();
        String paragrams = "";
        Set<String> queryParameterNames = data.getQueryParameterNames();
        for (String key : queryParameterNames) {
            if (!"url".equals(key)) {
                paramMap.put(key, data.getQueryParameter(key));
                // Each value is URI-encoded and followed by '&'. For a link with url=u, a="x y"
                // and c=2, this builds a=x%20y&c=2& in the order the parameters appear.
                paragrams += key + "=" + Uri.encode(data.getQueryParameter(key)) + "&";
            }
        }
        String url = data.getQueryParameter("url");
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(paragrams)) {
            // Drops the trailing '&', so the example above becomes a=x%20y&c=2.
            if (paragrams.length() > 1 && paragrams.endsWith("&")) {
                paragrams = paragrams.substring(0, paragrams.length() - 1);
            }
            url = DateUtils.appendQuery(url,
                    paragrams);
        }


        // This is assigned on every accepted link, so a link without qd sets the channel code to
        // null.
        StatEventLogger.channelCode = data.getQueryParameter("qd");

        PageRouter.openPage(activity, url, paramMap);
    }
}
