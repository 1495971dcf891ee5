/*
 * Gathers the fields of one ad impression into a string map under "sdk_show_report". It uses the
 * same keys as the click report except "clickcount". Each value passes through ParamUtils.toParam.
 * "pagenum", "idx", "path" and "except" are sent as the fixed text "null".
 */
package android.support.shadow.report;

import android.support.shadow.utils.ParamUtils;

import java.util.HashMap;
import java.util.Map;

public class ShowReport implements ReportRequest {
    private String reportUrl;
    private Map<String, String> params;

    public ShowReport(String reportUrl,
                      final String adBatchId,
                      final String pageType,
                      final String platform,
                      final String adUrl,
                      final String adTitle,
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
        // "adid" repeats adBatchId; the adId argument goes under "ad_id".
        addParam("adid", adBatchId);
        addParam("adurl", adUrl);
        addParam("adtitle", adTitle);
        addParam("path", "null");
        addParam("batch", batchId);
        addParam("isfromqueue", ParamUtils.toParam(isFromQueue));
        addParam("ad_id", adId);
        addParam("image_mode", ParamUtils.toParam(imageType));
        addParam("description", description);
        addParam("imageurl", imageUrl);
        addParam("iconurl", iconUrl);
        addParam("videourl", videoUrl);
        // The key is spelled "endcareurl", as in the click report, and carries endcardUrl.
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
        return "sdk_show_report";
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
