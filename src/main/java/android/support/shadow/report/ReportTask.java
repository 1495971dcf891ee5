/*
 * Sends one ReportRequest when the task queue runs it, always at NORMAL priority. It takes the
 * device parameters and lays the request's own parameters over them, so the request wins on a
 * shared key. It then posts them with a blocking call to the request's URL through the ReportApi
 * from ServiceLocator. Any failure of the call is logged and swallowed, so run never throws from
 * the network step.
 */
package android.support.shadow.report;

import android.support.shadow.AppHelper;
import android.support.shadow.ServiceLocator;
import android.support.shadow.interfaces.ApiProvider;
import android.support.shadow.interfaces.Priority;
import android.support.shadow.interfaces.ReportApi;
import android.support.shadow.interfaces.Task;
import android.support.shadow.utils.ParamUtils;

import com.base.business.app.device.DeviceInfo;

import java.util.Map;

public class ReportTask implements Task {

    private static final Priority priority = Priority.NORMAL;

    private ReportRequest request;

    public ReportTask(ReportRequest request) {
        this.request = request;
    }

    @Override
    public String getReportName() {
        return request.getReportName();
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public void run() {
        String reportUrl = request.getReportUrl();
        // A report without a non-empty report URL is dropped without making a request.
        if (!ParamUtils.isNotEmpty(reportUrl))
            return;
        ReportApi api = ServiceLocator.get(ApiProvider.class).getReportApi();
        final Map<String, String> params = DeviceInfo.getDeviceParams();
        params.putAll(request.getParams());
        retrofit2.Call<String> call = api.postReport(
                reportUrl,
                params
        );
        try {
            // Runs the request on the calling thread. The response is not read; only a thrown
            // failure is logged.
            call.execute();
        } catch (Throwable e) {
            AppHelper.logError("CommonReportTask", "report error", e);
        }
    }
}
