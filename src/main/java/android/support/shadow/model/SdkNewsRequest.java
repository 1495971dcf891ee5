/*
 * Uses the same request form and answer format as NewsRequest, but against the union endpoint, and
 * reports failure through onFailed instead of a null list. Each HttpRequest callback leads to
 * exactly one of the two listener calls.
 */
package android.support.shadow.model;

import android.support.shadow.AppHelper;
import android.support.shadow.interfaces.NewsResultListener;

import com.base.business.network.Callback;
import com.base.business.network.HttpRequest;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

/**
 * Asks the union ad server for ads of one plan; same answer as the DSP server (NewsRequest). An
 * answer that is no success, or no answer, is a failure.
 */
public class SdkNewsRequest {

    private final AdConfig config;
    private final NewsResultListener listener;

    public SdkNewsRequest(AdConfig config, NewsResultListener listener) {
        this.config = config;
        this.listener = listener;
    }

    public void execute() {
        HttpRequest.post(AppHelper.getAdServerUrl() + "/union/ads", NewsRequest.toParams(config), new Callback() {
            @Override
            public void onSuccess(String result) {
                List<NewsEntity> ads = NewsRequest.parse(result);
                // parse returns null for a bad or unsuccessful answer, so onLoaded never receives
                // null; an empty data array still counts as loaded.
                if (ads != null) {
                    listener.onLoaded(ads);
                } else {
                    listener.onFailed();
                }
            }

            @Override
            public void onFailure(String msg) {
                listener.onFailed();
            }
        });
    }
}
