/*
 * Fetches vertical draw-feed ads through a TTAdManager shared by all instances of this class and
 * created on the first request. Each request sets the app name and the config's appId, creates an
 * ad-native object and asks for adCount ads for posId at an accepted image size of 1080x1920.
 * Results are wrapped as TTDrawFeedAdNews with DrawFeedMaterialUtils material, then reported,
 * stamped with appId and posId, and passed to onLoaded. Errors go to the failure report and then
 * to onFailed.
 */
package android.support.shadow.news;

import android.support.shadow.AppHelper;
import android.support.shadow.bean.TTDrawFeedAdNews;
import android.support.shadow.model.AdConfig;
import android.support.shadow.strategy.AdSdkInitializer;
import android.support.shadow.utils.material.DrawFeedMaterialUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.qq.e.R;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public class TTDrawNewsLoader extends NewsLoader<TTDrawFeedAd> {

    /**
     * Static and separate from TTFeedNewsLoader's field, although both are filled from
     * AdSdkInitializer.getAdManager.
     */
    private static TTAdManager adManager;

    @Override
    public NewsEntity convertAd(TTDrawFeedAd ad, AdConfig adConfig) {
        if (ad == null)
            return null;
        final TTDrawFeedAdNews shadowAd = new TTDrawFeedAdNews(ad);
        shadowAd.materialBean = DrawFeedMaterialUtils.toMaterial(ad);
        shadowAd.requestInfo = adConfig;
        return shadowAd;
    }

    @Override
    public void startRequest(final AdConfig requestInfo, final LoadCallback callback) {
        super.startRequest(requestInfo, callback);
        // Double-checked creation on first use. The lock is TTFeedNewsLoader.class, so both
        // loaders' first setup runs under the same monitor.
        if (adManager == null) {
            synchronized (TTFeedNewsLoader.class) {
                if (adManager == null) {
                    adManager = AdSdkInitializer.getAdManager(AppHelper.getContext());
                }
            }
        }
        String appName = AppHelper.getResString(R.string.app_name);
        // Name and appId are set on the shared manager on every request. The values from the
        // latest config are in effect when createAdNative runs.
        adManager
                .setName(appName)
                .setAppId(requestInfo.appId)
                .createAdNative(AppHelper.getContext())
                .loadDrawFeedAd(new AdSlot.Builder()
                                .setCodeId(requestInfo.posId)
                                .setImageAcceptedSize(1080, 1920)
                                .setSupportDeepLink(true)
                                .setAdCount(requestInfo.adCount)
                                .build(),
                        new TTAdNative.DrawFeedAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                reportRequestFailed(requestInfo, code, message);
                                callback.onFailed();
                            }

                            @Override
                            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                                List<NewsEntity> ads = convertAds(list, requestInfo);
                                reportRequestFinished(requestInfo, ads == null ? 0 : ads.size());
                                // Stamping comes after the finish report is queued but before the
                                // callback, so onLoaded receivers already see appId and slot id.
                                for(NewsEntity item : ads) {
                                    item.setAppId(requestInfo.appId);
                                    item.setSlotidval(requestInfo.posId);
                                }
                                callback.onLoaded(ads);
                            }
                        });
    }
}
