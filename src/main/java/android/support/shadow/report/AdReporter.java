/*
 * Builds show and click reports from an ad's plan config and material and adds them to the one
 * report queue from ServiceLocator, so the caller returns at once and the sending happens on the
 * worker thread. reportRequest only writes a debug log line. Clicks are sent on every call, each
 * carrying the value increaseClickCount returns. An ad without requestInfo reports with an empty
 * AdConfig, so those fields go out as defaults.
 */
package android.support.shadow.report;

import android.support.shadow.AppHelper;
import android.support.shadow.ServiceLocator;
import android.support.shadow.bean.MaterialBean;
import android.support.shadow.interfaces.TaskQueue;
import android.support.shadow.model.AdConfig;
import android.support.shadow.utils.LogUtils;
import android.support.shadow.utils.ParamUtils;
import android.view.View;

import com.selritro.busniess.news.newsstream.bean.Image;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

/**
 * Reports what happens to an ad once loaded: its show (once per ad) and its clicks, each with the
 * ad's plan and material; and the outcome of each plan request (debug log).
 */
public class AdReporter {

    public static void reportRequest(String channel, String detailChannel, String pageType, String positionId,
                                     int adCount, int returned, long costMs) {
        // Joins every argument into one log line; nothing is sent to the server here.
        LogUtils.log("request", "channel=" + channel + " detail=" + detailChannel + " page=" + pageType
                + " pos=" + positionId + " count=" + adCount + " returned=" + returned + " cost=" + costMs + "ms");
    }

    /**
     * The ad is shown at the given place of its screen: sends its show report, only the first time.
     */
    public static void reportShow(int position, NewsEntity entity) {
        // A null ad is dropped; markShowReported is called before anything is built, and when it
        // returns false nothing is sent.
        if (entity == null || !entity.markShowReported()) {
            return;
        }
        AdConfig config = config(entity);
        MaterialBean material = material(entity);
        ShowReport report = new ShowReport(AppHelper.getShowReportUrl(), config.posId, config.pageType,
                config.platform, entity.getUrl(), entity.getTopic(), config.batch, entity.isFromQueue(),
                entity.getAdid(), material.imageMode, material.description, material.imageUrl, material.iconUrl,
                material.videoUrl, material.endcardUrl, material.appName, material.packageName,
                material.downloadUrl, entity.getDialogStyle());
        // idx adds the caller's screen place, converted by ParamUtils, to the constructor's
        // fields.
        report.addParam("idx", ParamUtils.toParam(position));
        // The queue is an unbounded LinkedBlockingQueue, so add does not block the caller.
        ServiceLocator.get(TaskQueue.class).getQueue().add(new ReportTask(report));
    }

    /**
     * The ad's view is on screen: the ad counts as shown.
     */
    public static void reportViewShow(int position, View view, NewsEntity entity) {
        // A null, detached or hidden view (isShown also checks its ancestors) sends nothing and
        // leaves the ad unmarked, so a later call made while it is visible can still report.
        if (view != null && view.isShown()) {
            reportShow(position, entity);
        }
    }

    /**
     * entity must not be null, because it is dereferenced at once.
     */
    public static void reportClick(int position, NewsEntity entity) {
        AdConfig config = config(entity);
        MaterialBean material = material(entity);
        // increaseClickCount runs while the report is built, before the report is queued or sent.
        ClickReport report = new ClickReport(AppHelper.getClickReportUrl(), config.posId, config.pageType,
                config.platform, entity.getUrl(), entity.getTopic(), entity.increaseClickCount(), config.batch,
                entity.isFromQueue(), entity.getAdid(), material.imageMode, material.description, material.imageUrl,
                material.iconUrl, material.videoUrl, material.endcardUrl, material.appName, material.packageName,
                material.downloadUrl, entity.getDialogStyle());
        report.addParam("idx", ParamUtils.toParam(position));
        ServiceLocator.get(TaskQueue.class).getQueue().add(new ReportTask(report));
    }

    private static AdConfig config(NewsEntity entity) {
        // A fresh AdConfig has null strings and zero numbers, and the report carries them as they
        // are.
        return entity.requestInfo != null ? entity.requestInfo : new AdConfig();
    }

    /**
     * SDK ads carry their material; a server ad's material is its own fields.
     */
    private static MaterialBean material(NewsEntity entity) {
        if (entity.materialBean != null) {
            return entity.materialBean;
        }
        // A new bean is built on each call and not stored on the ad; imageMode, videoUrl and
        // endcardUrl stay unset for server ads.
        MaterialBean material = new MaterialBean();
        material.title = entity.getTopic();
        material.description = entity.getDesc();
        material.iconUrl = entity.getIcon();
        if (entity.getLbimg() != null && !entity.getLbimg().isEmpty()) {
            // Only the first picture is reported.
            Image image = entity.getLbimg().get(0);
            material.imageUrl = image.getSrc();
        }
        material.appName = entity.getAppname();
        material.packageName = entity.getPackagename();
        material.downloadUrl = entity.getDownloadurl();
        return material;
    }
}
