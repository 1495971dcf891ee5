/*
 * Fetches native ads through NativeUnifiedAD for the config's appId and posId. Each returned
 * NativeUnifiedADData is wrapped in a GdtUnifiedAdNews with material from GdtMaterialUtils. The
 * base startRequest queues the launch report first. On load the listener queues a finish report
 * with the converted count, stamps posId on each entity as its slot id and hands the list to
 * onLoaded, even when it is empty. On onNoAD the SDK's code and message go into the failure report
 * before onFailed.
 */
package android.support.shadow.news;

import android.support.shadow.AppHelper;
import android.support.shadow.bean.GdtUnifiedAdNews;
import android.support.shadow.model.AdConfig;
import android.support.shadow.utils.GdtMaterialUtils;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public class GdtNewsLoader extends NewsLoader<NativeUnifiedADData> {

    @Override
    public NewsEntity convertAd(NativeUnifiedADData ad, AdConfig adConfig) {
        if (ad == null)
            return null;
        // Null entries give null, which convertAds skips, so the result can be shorter than the
        // SDK's list.
        final GdtUnifiedAdNews shadowAd = new GdtUnifiedAdNews(ad);
        shadowAd.materialBean = GdtMaterialUtils.toMaterial(ad);
        shadowAd.requestInfo = adConfig;
        return shadowAd;
    }

    @Override
    public void startRequest(final AdConfig requestInfo, final LoadCallback callback) {
        super.startRequest(requestInfo, callback);
        NativeUnifiedAD adLoader = new NativeUnifiedAD(
                AppHelper.getContext(),
                requestInfo.appId,
                requestInfo.posId,
                new NativeADUnifiedListener() {
                    @Override
                    public void onADLoaded(List<NativeUnifiedADData> ads) {
                        List<NewsEntity> news = convertAds(ads, requestInfo);
                        reportRequestFinished(requestInfo, news == null ? 0 : news.size());
                        if(news != null && !news.isEmpty()) {
                            for(NewsEntity item : news) {
                                item.setSlotidval(requestInfo.posId);
                            }
                        }
                        callback.onLoaded(news);
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        reportRequestFailed(requestInfo, adError.getErrorCode(), adError.getErrorMsg());
                        callback.onFailed();
                    }
                });
        // Set before loadData so it is in place when the request starts. adCount is passed as
        // given, without the floor of one that the server-API loaders apply.
        adLoader.setBrowserType(BrowserType.Inner);
        adLoader.loadData(requestInfo.adCount);
    }
}
