/*
 * Holds the outcome of one ad request under "sdk_finish_request". NewsLoader builds it for both
 * success and failure. "requesttime" is the elapsed milliseconds and "starttime" the stamp from
 * startRequest. Its batch is the same value the launch report for that request carried.
 */
package android.support.shadow.report;

import android.support.shadow.utils.ParamUtils;

import java.util.HashMap;
import java.util.Map;

public class FinishRequestReport implements ReportRequest {

    private String reportUrl;
    private Map<String, String> params;

    public FinishRequestReport(String reportUrl,
                               final String adBatchId,
                               final String pageType,
                               final int adCount,
                               final String platform,
                               final int adReturn,
                               final long requestTime,
                               final String batch,
                               final long startTime,
                               final int errorCode,
                               final String errorMessage) {
        this.reportUrl = reportUrl;
        this.params = new HashMap<>();
        addParam("adbatchid", adBatchId);
        addParam("pagetype", pageType);
        addParam("adcount", ParamUtils.toParam(adCount));
        addParam("platform", platform);
        // The number of converted ads on success, and 0 on failure.
        addParam("adreturn", ParamUtils.toParam(adReturn));
        addParam("requesttime", ParamUtils.toParam(requestTime));
        addParam("batch", batch);
        addParam("starttime", ParamUtils.toParam(startTime));
        addParam("except", "null");
        // On success this is -1 with message "null". On failure it is the SDK's code and message,
        // or -1 with "unknown".
        addParam("errorcode", ParamUtils.toParam(errorCode));
        addParam("errormessage", errorMessage);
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
        return "sdk_finish_request";
    }

    public void addParam(String key, String value) {
        value = ParamUtils.toParam(value);
        params.put(key, value);
    }
}
