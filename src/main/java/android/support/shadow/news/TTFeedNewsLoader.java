/*
 * Fetches regular feed ads for the "jinrisdk" source through a TTAdManager shared by all instances
 * and created on the first request. Each request sets the app name and appId, then asks for
 * adCount feed ads for posId at an accepted image size of 228x150. Results become TTFeedAdNews
 * with FeedMaterialUtils material. They are reported, stamped with appId and posId, and passed to
 * onLoaded. An error queues a failure report with the SDK's code and message, then calls onFailed.
 */
package android.support.shadow.news;

import android.support.shadow.AppHelper;
import android.support.shadow.bean.TTFeedAdNews;
import android.support.shadow.model.AdConfig;
import android.support.shadow.strategy.AdSdkInitializer;
import android.support.shadow.utils.material.FeedMaterialUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.qq.e.R;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public class TTFeedNewsLoader extends NewsLoader<TTFeedAd> {

    /**
     * Package-private and static, so every instance shares it. It is created once, on the first
     * request, under this class's lock.
     */
    static TTAdManager adManager;

    @Override
    public NewsEntity convertAd(TTFeedAd ad, AdConfig adConfig) {
        if (ad == null)
            return null;
        final TTFeedAdNews shadowAd = new TTFeedAdNews(ad);
        shadowAd.materialBean = FeedMaterialUtils.toMaterial(ad);
        shadowAd.requestInfo = adConfig;
        return shadowAd;
    }

    @Override
    public void startRequest(final AdConfig requestInfo, final LoadCallback callback) {
        super.startRequest(requestInfo, callback);
        if (adManager == null) {
            synchronized (TTFeedNewsLoader.class) {
                if (adManager == null) {
                    adManager = AdSdkInitializer.getAdManager(AppHelper.getContext());
                }
            }
        }
        // The name is read straight from the context, while the draw loader goes through
        // AppHelper.getResString.
        String appName = AppHelper.getContext().getString(R.string.app_name);
        // The shared manager's name and appId are overwritten on each request before
        // createAdNative, so they reflect the latest config.
        adManager
                .setName(appName)
                .setAppId(requestInfo.appId)
                .createAdNative(AppHelper.getContext())
                .loadFeedAd(new AdSlot.Builder()
                                .setCodeId(requestInfo.posId)
                                .setImageAcceptedSize(228, 150)
                                .setSupportDeepLink(true)
                                .setAdCount(requestInfo.adCount)
                                .build(),
                        new TTAdNative.FeedAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                reportRequestFailed(requestInfo, code, message);
                                callback.onFailed();
                            }

                            @Override
                            public void onFeedAdLoad(List<TTFeedAd> list) {
                                List<NewsEntity> ads = convertAds(list, requestInfo);
                                reportRequestFinished(requestInfo, ads == null ? 0 : ads.size());
                                // Entities get appId and posId after the finish report is queued
                                // and before the callback sees them.
                                for(NewsEntity item : ads) {
                                    item.setAppId(requestInfo.appId);
                                    item.setSlotidval(requestInfo.posId);
                                }
                                callback.onLoaded(ads);
                            }
                        });
    }
}
