/*
 * Records the start of one ad request under "sdk_launch_request". NewsLoader.startRequest queues
 * it before any loader issues its request. Its batch value is sent again in the matching finish
 * report, and every value passes through ParamUtils.toParam.
 */
package android.support.shadow.report;

import android.support.shadow.utils.ParamUtils;

import java.util.HashMap;
import java.util.Map;

public class LaunchRequestReport implements ReportRequest {

    private String reportUrl;
    private Map<String, String> params;

    public LaunchRequestReport(String reportUrl,
                               final String adBatchId,
                               final String pageType,
                               final int adCount,
                               final String platform,
                               final String batch,
                               final int priority) {
        this.reportUrl = reportUrl;
        this.params = new HashMap<>();
        addParam("adbatchid", adBatchId);
        addParam("pagetype", pageType);
        // Read before the DSP and union loaders raise adCount to one, so this report can show 0
        // while the finish report shows 1.
        addParam("adcount", ParamUtils.toParam(adCount));
        addParam("platform", platform);
        addParam("batch", batch);
        addParam("except", "null");
        addParam("priority", ParamUtils.toParam(priority));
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
        return "sdk_launch_request";
    }

    public void addParam(String key, String value) {
        value = ParamUtils.toParam(value);
        params.put(key, value);
    }
}
