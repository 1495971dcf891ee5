/*
 * Fetches ads through SdkNewsRequest after the base launch report and a floor of one on adCount.
 * Returned entities are reused and stamped with the config. Unlike the DSP loader, an empty list
 * still goes to onLoaded with a finish count of 0. Only the listener's onFailed reports a failure,
 * with code -1.
 */
package android.support.shadow.news;

import android.support.shadow.interfaces.NewsResultListener;
import android.support.shadow.model.AdConfig;
import android.support.shadow.model.SdkNewsRequest;

import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public class SdkNewsLoader extends NewsLoader<NewsEntity> {

    @Override
    public NewsEntity convertAd(NewsEntity ad, AdConfig adConfig) {
        if (ad == null)
            return null;
        ad.requestInfo = adConfig;
        return ad;
    }

    @Override
    public void startRequest(final AdConfig requestInfo, final LoadCallback callback) {
        super.startRequest(requestInfo, callback);
        int adCount = requestInfo.adCount;
        if (adCount < 1) {
            // Written back into the shared config, so the finish report later sends the raised
            // count.
            requestInfo.adCount = 1;
        }
        new SdkNewsRequest(requestInfo, new NewsResultListener() {
            @Override
            public void onLoaded(List<NewsEntity> newsEntities) {
                List<NewsEntity> ad = convertAds(newsEntities, requestInfo);
                reportRequestFinished(requestInfo, ad == null ? 0 : ad.size());
                callback.onLoaded(ad);
            }

            @Override
            public void onFailed() {
                reportRequestFailed(requestInfo, -1, "unknown");
                callback.onFailed();
            }
        }).execute();
    }
}
