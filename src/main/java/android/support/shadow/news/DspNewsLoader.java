/*
 * Fetches ads through NewsRequest after the base class has queued the launch report. It raises
 * adCount to at least one and turns the incoming source into subType before overwriting source
 * with "dsp". A null or empty converted list is treated as a failure with code -1.
 */
package android.support.shadow.news;

import android.support.shadow.interfaces.NewsListener;
import android.support.shadow.model.AdConfig;
import android.support.shadow.model.NewsRequest;

import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public class DspNewsLoader extends NewsLoader<NewsEntity> {

    /**
     * Returns the same entity, not a wrapper, with requestInfo set to the config. A null input
     * gives null, which convertAds drops.
     */
    @Override
    public NewsEntity convertAd(NewsEntity shadowAd, AdConfig adConfig) {
        if (shadowAd == null)
            return null;
        shadowAd.requestInfo = adConfig;
        return shadowAd;
    }

    @Override
    public void startRequest(final AdConfig requestInfo, final LoadCallback callback) {
        super.startRequest(requestInfo, callback);
        int adCount = requestInfo.adCount;
        if (adCount < 1) {
            requestInfo.adCount = 1;
        }
        // Must run before the next line overwrites source. For example, source "dsp2" gives
        // subType 2, while "dsp" or any other value gives 1.
        requestInfo.subType = "dsp2".equals(requestInfo.source) ? 2 : 1;
        requestInfo.source = "dsp";
        new NewsRequest(requestInfo, new NewsListener() {
            @Override
            public void onLoaded(List<NewsEntity> newsEntities) {
                List<NewsEntity> ad = convertAds(newsEntities, requestInfo);
                if (ad != null && !ad.isEmpty()) {
                    callback.onLoaded(ad);
                    reportRequestFinished(requestInfo, ad.size());
                } else {
                    callback.onFailed();
                    reportRequestFailed(requestInfo, -1, "unknown");
                }
            }
        }).execute();
    }
}
