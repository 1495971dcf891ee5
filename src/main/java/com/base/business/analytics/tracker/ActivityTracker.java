/*
 * Both halves share the app_act_log table through ActLogDao. track builds a row on the calling
 * thread and hands the insert to AsyncLogger. upload drives a LogUploader subclass that reads rows
 * back as JSON; its delete passes LogUploader's count straight to ActLogDao.deleteLogs.
 */
package com.base.business.analytics.tracker;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.model.ActLogItem;
import com.base.business.stats.AsyncLogger;
import com.base.business.stats.report.LogUploader;
import com.base.business.storage.ActLogDao;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Activity entry and page events. Each event is stored as one app_act_log row on the statistics
 * thread; upload() sends the stored rows to ACTIVITY_LOG_URL (through LogUploader) when the app goes to
 * the background.
 * Arguments: (actEntryId, entryType "page"/"entry", actId, subActId, materialId, type
 * "show"/"click"/"close").
 */
public class ActivityTracker {

    /**
     * One shared uploader with no state of its own: query turns up to limit stored rows into a
     * JSON array keyed by the server's field names, e.g. getActEntryId is written as "actentryid".
     */
    private static final LogUploader uploader = new LogUploader() {
        @Override
        protected JSONArray query(int limit) throws Exception {
            JSONArray rows = new JSONArray();
            for (ActLogItem item : ActLogDao.getInstance(AppContext.getContext()).queryLogs(limit)) {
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
            return rows;
        }

        @Override
        protected void delete(int count) {
            ActLogDao.getInstance(AppContext.getContext()).deleteLogs(count);
        }
    };

    public static void track(String actEntryId, String entryType, String actId, String subActId, String materialId, String type) {
        // Every field, including the platform from ExtendedDeviceInfo.getOs, is read now on the
        // caller's thread; only the database write is deferred.
        final ActLogItem item = new ActLogItem();
        item.setActEntryId(actEntryId);
        item.setEntryType(entryType);
        item.setVisitPlatform(ExtendedDeviceInfo.getOs());
        item.setActId(actId);
        item.setSubActId(subActId);
        item.setMaterialId(materialId);
        item.setType(type);
        // The item is final and is not touched after posting, so the background insert sees
        // exactly these values.
        AsyncLogger.post(new Runnable() {
            @Override
            public void run() {
                // The Context is read when the task runs, not when track is called.
                ActLogDao.getInstance(AppContext.getContext()).insertLog(item);
            }
        });
    }

    public static void upload() {
        uploader.upload(UrlConstants.ACTIVITY_LOG_URL);
    }
}
