/*
 * Picks a loader for an AdConfig and gives every loader the same request reporting. loadAds routes
 * requestType "SERVER_API" to the union or DSP loader by source, and "SDK" to a map keyed by
 * source; anything unmatched calls onLoaded(null) at once. Subclasses call super.startRequest
 * first, which stamps batch and requestTime on the config. reportRequestFinished and
 * reportRequestFailed later read those fields, so that call order matters. Each report is queued
 * as a ReportTask rather than sent inline.
 */
package android.support.shadow.news;

import android.support.shadow.AppHelper;
import android.support.shadow.ServiceLocator;
import android.support.shadow.interfaces.TaskQueue;
import android.support.shadow.model.AdConfig;
import android.support.shadow.report.FinishRequestReport;
import android.support.shadow.report.LaunchRequestReport;
import android.support.shadow.report.ReportTask;
import android.support.shadow.utils.RandomUtils;
import android.text.TextUtils;

import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NewsLoader<T> {

    /**
     * Writes batch and requestTime into adConfig for the later finish or failed report. With an
     * empty platform it returns before stamping anything, and the subclass still goes on to issue
     * its request.
     */
    protected void startRequest(AdConfig adConfig, LoadCallback callback) {
        String platform = adConfig.platform;
        if (TextUtils.isEmpty(platform))
            return;
        String reportUrl = AppHelper.getLaunchReportUrl();
        String adBatchId = adConfig.posId;
        String pageType = adConfig.pageType;
        int adCount = adConfig.adCount;
        long requestTime = System.currentTimeMillis();
        // batch is the millisecond time followed by the random value padded to six digits. For
        // example, time 1234567890123 and random 42 give "1234567890123000042".
        String batch = String.format("%d%06d", requestTime, RandomUtils.nextInt(1000000));
        adConfig.batch = batch;
        adConfig.requestTime = requestTime;
        int priority = adConfig.priority;
        final LaunchRequestReport report = new LaunchRequestReport(
                reportUrl,
                adBatchId,
                pageType,
                adCount,
                platform,
                batch,
                priority);
        final ReportTask task = new ReportTask(report);
        ServiceLocator.get(TaskQueue.class).getQueue().add(task);
    }

    public abstract NewsEntity convertAd(T source, AdConfig adConfig);

    /**
     * Always returns a non-null list that keeps the source order. The list is empty when sources
     * is null or empty, and entries whose convertAd returns null are left out.
     */
    protected List<NewsEntity> convertAds(List<T> sources, AdConfig adConfig) {
        List<NewsEntity> ads = new ArrayList<>();
        if (sources != null && sources.size() > 0) {
            for (T source : sources) {
                NewsEntity ad = convertAd(source, adConfig);
                if (ad == null)
                    continue;
                ads.add(ad);
            }
        }
        return ads;
    }

    /**
     * Both methods do nothing by default, so callers override only the outcomes they need.
     * onLoaded can receive null or an empty list, not only a filled one.
     */
    public static class LoadCallback {

        public void onLoaded(List<NewsEntity> ad) {
        }

        public void onFailed() {
        }
    }

    /**
     * One shared instance per loader type serves every request. The per-request values travel in
     * the AdConfig and callback passed to startRequest.
     */
    private static NewsLoader dspLoader = new DspNewsLoader();
    private static NewsLoader sdkLoader = new SdkNewsLoader();
    /**
     * Keys are the source values accepted for requestType "SDK". A source missing here makes
     * loadAds call onLoaded(null).
     */
    private static Map<String, NewsLoader> loaders = new HashMap<>();

    static {
        loaders.put("gdtsdk", new GdtNewsLoader());
        loaders.put("jinrisdk", new TTFeedNewsLoader());
        loaders.put("jinriverticalvideo", new TTDrawNewsLoader());
    }

    public static final void loadAds(AdConfig adConfig, LoadCallback callback) {
        NewsLoader loader = null;
        if ("SERVER_API".equals(adConfig.requestType)) {
            if ("union".equals(adConfig.source))
                loader = sdkLoader;
            else
                loader = dspLoader;
        } else if ("SDK".equals(adConfig.requestType)) {
            loader = loaders.get(adConfig.source);
        }
        if (loader != null) {
            loader.startRequest(adConfig, callback);
        } else {
            // With no matching loader, no launch report is queued, and the callback gets null
            // rather than onFailed.
            callback.onLoaded(null);
        }
    }

    public void reportRequestFinished(AdConfig requestInfo, int adReturn) {
        final String platform = requestInfo.platform;
        if (TextUtils.isEmpty(platform))
            return;
        String reportUrl = AppHelper.getFinishReportUrl();
        String adBatchId = requestInfo.posId;
        String pageType = requestInfo.pageType;
        int adCount = requestInfo.adCount;
        long now = System.currentTimeMillis();
        String batch = requestInfo.batch;
        // This is a duration, while requestInfo.requestTime is sent separately as the start time.
        // For example, a start of 1000 and now of 1350 give 350.
        long requestTime = now - requestInfo.requestTime;
        // A successful finish always sends error code -1 and message "null".
        final FinishRequestReport report = new FinishRequestReport(
                reportUrl,
                adBatchId,
                pageType,
                adCount,
                platform,
                adReturn,
                requestTime,
                batch,
                requestInfo.requestTime,
                -1,
                "null");
        final ReportTask task = new ReportTask(report);
        ServiceLocator.get(TaskQueue.class).getQueue().add(task);
    }

    /**
     * Builds the same report as reportRequestFinished, but with adReturn fixed at 0 and the
     * caller's error code and message.
     */
    public void reportRequestFailed(AdConfig requestInfo, int errorCode, String errorMessage) {
        final String platform = requestInfo.platform;
        if (TextUtils.isEmpty(platform))
            return;
        String reportUrl = AppHelper.getFinishReportUrl();
        String adBatchId = requestInfo.posId;
        String pageType = requestInfo.pageType;
        int adCount = requestInfo.adCount;
        long now = System.currentTimeMillis();
        String batch = requestInfo.batch;
        long requestTime = now - requestInfo.requestTime;
        final FinishRequestReport report = new FinishRequestReport(
                reportUrl,
                adBatchId,
                pageType,
                adCount,
                platform,
                0,
                requestTime,
                batch,
                requestInfo.requestTime,
                errorCode,
                errorMessage);
        final ReportTask task = new ReportTask(report);
        ServiceLocator.get(TaskQueue.class).getQueue().add(task);
    }
}
