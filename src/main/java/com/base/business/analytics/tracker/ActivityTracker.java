package com.base.business.analytics.tracker;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.model.ActLogItem;
import com.base.business.network.Callback;
import com.base.business.network.HttpRequest;
import com.base.business.stats.AsyncLogger;
import com.base.business.storage.ActLogDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity entry and page events. Each event is stored as one app_act_log row on the statistics
 * thread; upload() sends the stored rows to ACTIVITY_LOG_URL when the app goes to the background.
 * Arguments: (actEntryId, entryType "page"/"entry", actId, subActId, materialId, type
 * "show"/"click"/"close").
 */
public class ActivityTracker {

    private static final int UPLOAD_LIMIT = 50;

    /**
     * Read and written only on the statistics thread.
     */
    private static boolean uploading;

    public static void track(String actEntryId, String entryType, String actId, String subActId, String materialId, String type) {
        final ActLogItem item = new ActLogItem();
        item.setActEntryId(actEntryId);
        item.setEntryType(entryType);
        item.setVisitPlatform(ExtendedDeviceInfo.getOs());
        item.setActId(actId);
        item.setSubActId(subActId);
        item.setMaterialId(materialId);
        item.setType(type);
        AsyncLogger.post(new Runnable() {
            @Override
            public void run() {
                ActLogDao.getInstance(AppContext.getContext()).insertLog(item);
            }
        });
    }

    public static void onEvent(String actEntryId, String entryType, String actId, String subActId, String materialId, String type) {
        track(actEntryId, entryType, actId, subActId, materialId, type);
    }

    public static void trackEvent(String actEntryId, String entryType, String actId, String subActId, String materialId, String type) {
        track(actEntryId, entryType, actId, subActId, materialId, type);
    }

    public static void report(String actEntryId, String entryType, String actId, String subActId, String materialId, String type) {
        track(actEntryId, entryType, actId, subActId, materialId, type);
    }

    /**
     * The activity log of an H5 page, stored like the native events.
     */
    public static void upload(String actEntryId, String entryType, String actId, String subActId, String materialId, String type) {
        track(actEntryId, entryType, actId, subActId, materialId, type);
    }

    /**
     * Sends the oldest rows, at most UPLOAD_LIMIT at a time. They are deleted only when the server
     * answers status "0"; otherwise they stay for the next upload. A full batch is followed by the
     * next one.
     */
    public static void upload() {
        AsyncLogger.post(new Runnable() {
            @Override
            public void run() {
                if (uploading) {
                    return;
                }
                final ActLogDao dao = ActLogDao.getInstance(AppContext.getContext());
                List<ActLogItem> items = dao.queryLogs(UPLOAD_LIMIT);
                final int count = items.size();
                if (count == 0) {
                    return;
                }
                JSONArray rows = new JSONArray();
                try {
                    for (ActLogItem item : items) {
                        JSONObject row = new JSONObject();
                        row.put("actentryid", item.getActEntryId());
                        row.put("entrytype", item.getEntryType());
                        row.put("visitplatform", item.getVisitPlatform());
                        row.put("actid", item.getActId());
                        row.put("subactid", item.getSubActId());
                        row.put("materialid", item.getMaterialId());
                        row.put("type", item.getType());
                        rows.put(row);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("data", rows.toString());
                uploading = true;
                HttpRequest.post(UrlConstants.ACTIVITY_LOG_URL, params, new Callback() {
                    @Override
                    public void onSuccess(final String response) {
                        AsyncLogger.post(new Runnable() {
                            @Override
                            public void run() {
                                uploading = false;
                                try {
                                    if ("0".equals(new JSONObject(response).optString("status"))) {
                                        dao.deleteLogs(count);
                                        if (count == UPLOAD_LIMIT) {
                                            upload();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(String msg) {
                        AsyncLogger.post(new Runnable() {
                            @Override
                            public void run() {
                                uploading = false;
                            }
                        });
                    }
                });
            }
        });
    }
}
