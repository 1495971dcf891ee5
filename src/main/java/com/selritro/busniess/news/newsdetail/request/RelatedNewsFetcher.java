/*
 * Posts an article's URL to the news-detail endpoint as the "thisurl" field and hands the parsed
 * list of related articles to a callback.
 */
package com.selritro.busniess.news.newsdetail.request;

import com.base.business.UrlConstants;
import com.base.business.network.HttpCallback;
import com.base.business.network.HttpRequest;
import com.selritro.busniess.news.common.util.NewsJsonParser;
import com.selritro.busniess.news.newsdetail.model.NewsListResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 相关资讯
 */
public class RelatedNewsFetcher {

    public static void fetchRelated(final String detailUrl, final Callback callback) {
        // Without a callback, no request is sent.
        if (callback == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("thisurl", detailUrl);

        HttpRequest.post(UrlConstants.NEWS_DETAIL_URL, params, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                NewsListResult newsListResult = NewsJsonParser.parseNewsDetail(result);
                // The callback runs only for a parsed, non-null result. A failure or an
                // unparseable reply produces no call at all, so callers must not wait on it.
                if (newsListResult != null) {
                    callback.onResult(newsListResult);
                }
            }

            @Override
            public void onFailure(String code) {

            }

        });
    }

    public interface Callback {

        void onResult(NewsListResult result);

    }

}
