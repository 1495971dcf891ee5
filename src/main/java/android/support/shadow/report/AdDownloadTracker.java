/*
 * Turns app-download progress from either ad SDK into download reports, one tracker per ad. The
 * TTAppDownloadListener callbacks report steps directly. onADStatusChanged reads the
 * NativeUnifiedADData app status and compares it with the last one seen to infer the same steps.
 * Flags keep each step to at most one report per tracker, whichever path fires it: 1001 on start,
 * 1002 and 1003 on finish, 1004 on install. Each report is queued as a ReportTask with the package
 * name in JSON.
 */
package android.support.shadow.report;

import android.support.shadow.AppHelper;
import android.support.shadow.ServiceLocator;
import android.support.shadow.interfaces.TaskQueue;
import android.support.shadow.utils.LogUtils;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import org.json.JSONObject;

public class AdDownloadTracker<T> implements TTAppDownloadListener, NativeADEventListener {
    private T adData;
    private String packageName;
    private String batch;
    private String posId;
    private String adId;
    private boolean activeReported;
    /**
     * These flags are set once and never cleared. They stop repeated callbacks from sending a step
     * twice.
     */
    private boolean finishedReported;
    private boolean installedReported;
    private boolean completedReported;

    /**
     * Status last read in onADStatusChanged, starting at 0. The moves from 4 to 8 and from 8 to 1
     * trigger the finish and install reports.
     */
    private int lastAppStatus;

    public AdDownloadTracker(T adData, String packageName, String batch, String posId, String adId) {
        this.adData = adData;
        this.packageName = packageName;
        this.batch = batch;
        this.posId = posId;
        this.adId = adId;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        if (!activeReported) {
            activeReported = true;
            reportStatus(1001);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // One finish event sends both 1002 and 1003.
        if (!finishedReported) {
            finishedReported = true;
            reportStatus(1002);
            reportStatus(1003);
        }
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        if (!installedReported) {
            installedReported = true;
            reportStatus(1004);
        }
    }

    @Override
    public void onADExposed() {
    }

    @Override
    public void onADStatusChanged() {
        // Only NativeUnifiedADData ads are handled; for any other type this callback does nothing.
        if (adData instanceof NativeUnifiedADData) {
            final int status = ((NativeUnifiedADData) adData).getAppStatus();
            if (status == 0) {
                lastAppStatus = status;
            } else if (status == 1) {
                // Install is inferred only from 8 followed by 1. For example, statuses 4, 8, 1
                // send 1001, then 1002 and 1003, then 1004.
                if (lastAppStatus == 8) {
                    lastAppStatus = status;
                    if (!installedReported) {
                        installedReported = true;
                        reportStatus(1004);
                    }
                } else {
                    lastAppStatus = status;
                }
            } else if (status == 2) {
                lastAppStatus = status;
            } else if (status == 4) {
                // The first 4 after a different status reports the start once, and a repeated 4
                // only refreshes lastAppStatus.
                if (lastAppStatus != 4) {
                    if (!activeReported) {
                        activeReported = true;
                        lastAppStatus = status;
                        reportStatus(1001);
                    }
                } else {
                    lastAppStatus = status;
                }
            } else if (status == 8) {
                // 1002 needs the previous status to be 4, while 1003 is sent on the first 8
                // whatever came before.
                if (lastAppStatus == 4) {
                    if (!finishedReported) {
                        finishedReported = true;
                        reportStatus(1002);
                    }
                }
                if (!completedReported) {
                    completedReported = true;
                    reportStatus(1003);
                }
                lastAppStatus = status;
            } else if (status == 16) {
                lastAppStatus = status;
            }
        }
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADError(AdError error) {
    }

    /**
     * Builds a DownloadReport with sdk type 1 and the given step, logs it and queues it. Any
     * exception, such as a JSONException from put, is caught and printed, so listener callbacks do
     * not throw.
     */
    private void reportStatus(int status) {
        try {
            JSONObject json = new JSONObject();
            json.put("packageName", packageName);
            String reportUrl = AppHelper.getDownloadReportUrl();
            String additional = json.toString();
            final DownloadReport report = new DownloadReport(
                    reportUrl,
                    1,
                    status,
                    additional,
                    batch,
                    posId,
                    adId);
            LogUtils.debug("SdkCommonDownloadListener",
                    "packageName=" + packageName +
                            "\n   status=" + status +
                            "\n   additional=" + additional +
                            "\n   batch=" + batch +
                            "\n   posId=" + posId +
                            "\n   adId=" + adId);
            final ReportTask task = new ReportTask(report);
            ServiceLocator.get(TaskQueue.class).getQueue().add(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
