/*
 * Sends one click-style report for a news item. The report carries the item's batch id, source,
 * url as the target, page, index and ft, plus fixed engine and isapp values. Both callbacks are
 * empty, so the result is ignored and nothing is retried. newsInfo must not be null because its
 * getters are called on it directly.
 */
package com.selritro.busniess.news.common.report;

import com.base.business.UrlConstants;
import com.base.business.network.HttpCallback;
import com.base.business.network.HttpRequest;
import com.selritro.busniess.news.common.bean.NewsInfo;

import java.util.HashMap;
import java.util.Map;

public class NewsReporter {
    public static void report(NewsInfo newsInfo) {
        Map<String, String> params = new HashMap();
        params.put("batchid", newsInfo.getBatchid());
        params.put("ufrom", newsInfo.getUfrom());
        params.put("uto", newsInfo.getUrl());
        // Page and index are sent as decimal text. pgnum defaults to 1 when it was never set.
        params.put("pgnum", String.valueOf(newsInfo.getPgnum()));
        params.put("idx", String.valueOf(newsInfo.getIdx()));
        params.put("ft", newsInfo.getFt());
        params.put("engine", "WebKit");
        params.put("isapp", "1");
        HttpRequest.post(UrlConstants.NEWS_ACTIVE_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
}
