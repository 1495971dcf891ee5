/*
 * Holds one download step for the report queue under the name "sdk_download_report". It carries
 * the sdk type, the step as "followpath", a JSON string in "additional", the batch and two ids.
 * Each value goes through ParamUtils.toParam.
 */
package android.support.shadow.report;

import android.support.shadow.utils.ParamUtils;

import java.util.HashMap;
import java.util.Map;

public class DownloadReport implements ReportRequest {

    private String reportUrl;
    private Map<String, String> params;

    public DownloadReport(String reportUrl,
                          final int sdkType,
                          final int step,
                          final String additional,
                          final String batchId,
                          final String posId,
                          final String adId) {
        this.reportUrl = reportUrl;
        this.params = new HashMap<>();
        addParam("sdktype", ParamUtils.toParam(sdkType));
        addParam("followpath", ParamUtils.toParam(step));
        addParam("additional", additional);
        addParam("batch", batchId);
        // posId goes under "adid" and adId under "ad_id", the same key use as the click and show
        // reports.
        addParam("adid", posId);
        addParam("ad_id", adId);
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
        return "sdk_download_report";
    }

    public void addParam(String key, String value) {
        value = ParamUtils.toParam(value);
        params.put(key, value);
    }
}
