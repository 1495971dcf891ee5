/*
 * Gathers the fields of one ad click into a string map under the name "sdk_click_report". Each
 * value passes through ParamUtils.toParam before storage; ints and the boolean go through a
 * toParam overload first. "pagenum", "idx", "path" and "except" are sent as the fixed text "null".
 * ReportTask lays this map over the device parameters, so these keys win on any clash.
 */
package android.support.shadow.report;

import android.support.shadow.utils.ParamUtils;

import java.util.HashMap;
import java.util.Map;

public class ClickReport implements ReportRequest {

    private String reportUrl;
    /**
     * Filled in the constructor. getParams returns this same map, so a later addParam call changes
     * what is sent.
     */
    private Map<String, String> params;

    public ClickReport(String reportUrl,
                       final String adBatchId,
                       final String pageType,
                       final String platform,
                       final String adUrl,
                       final String adTitle,
                       final int clickCount,
                       final String batchId,
                       final boolean isFromQueue,
                       final String adId,
                       final int imageType,
                       final String description,
                       final String imageUrl,
                       final String iconUrl,
                       final String videoUrl,
                       final String endcardUrl,
                       final String appName,
                       final String packageName,
                       final String downloadUrl,
                       final int styleType) {
        this.reportUrl = reportUrl;
        this.params = new HashMap<>();
        addParam("adbatchid", adBatchId);
        addParam("pagetype", pageType);
        addParam("platform", platform);
        addParam("pagenum", "null");
        addParam("idx", "null");
        // "adid" repeats adBatchId, while the separate adId argument goes under "ad_id".
        addParam("adid", adBatchId);
        addParam("adurl", adUrl);
        addParam("adtitle", adTitle);
        addParam("path", "null");
        addParam("clickcount", ParamUtils.toParam(clickCount));
        addParam("batch", batchId);
        addParam("isfromqueue", ParamUtils.toParam(isFromQueue));
        addParam("ad_id", adId);
        addParam("image_mode", ParamUtils.toParam(imageType));
        addParam("description", description);
        addParam("imageurl", imageUrl);
        addParam("iconurl", iconUrl);
        addParam("videourl", videoUrl);
        // The key is spelled "endcareurl" and carries endcardUrl; renaming it changes the field
        // name that is sent.
        addParam("endcareurl", endcardUrl);
        addParam("app_name", appName);
        addParam("package_name", packageName);
        addParam("download_url", downloadUrl);
        addParam("style_type", ParamUtils.toParam(styleType));
        addParam("except", "null");
    }

    @Override
    public String getReportUrl() {
        return reportUrl;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String getReportName() {
        return "sdk_click_report";
    }

    /**
     * Normalises the value through toParam before storing it. A repeated key replaces the earlier
     * value.
     */
    public void addParam(String key, String value) {
        value = ParamUtils.toParam(value);
        params.put(key, value);
    }
}
