/*
 * Click rows are built as JSON on the caller's thread and inserted on the AsyncLogger queue.
 * Page-online rows are sent through one shared LogUploader bound to PageOnlineLogDao.
 */
package com.base.business.stats.report;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.stats.AsyncLogger;
import com.base.business.storage.BtnClickLogDao;
import com.base.business.storage.PageOnlineLogDao;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * track stores a click point of an H5 page in btn_click_log (sent by StatisticsUploader);
 * upload sends the page_online_log rows to ON_TIME_LOG_URL (through LogUploader) when the app goes
 * to the background.
 */
public class SessionTracker {

    /**
     * One instance for the whole app, so its uploading flag covers every upload() call.
     */
    private static final LogUploader uploader = new LogUploader() {
        @Override
        protected JSONArray query(int limit) {
            return PageOnlineLogDao.getInstance(AppContext.getContext()).queryPageLogs(limit);
        }

        @Override
        protected void delete(int count) {
            PageOnlineLogDao.getInstance(AppContext.getContext()).deletePageLogs(count);
        }
    };

    public static void track(String id, String msg) {
        final JSONObject row = new JSONObject();
        try {
            row.put("id", id);
            row.put("msg", msg);
            // ts is the wall-clock time in milliseconds when track was called, not when the row is
            // stored.
            row.put("ts", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            // If the row can't be built, nothing is stored.
            return;
        }
        AsyncLogger.post(new Runnable() {
            @Override
            public void run() {
                BtnClickLogDao.getInstance(AppContext.getContext()).insertClick(row.toString());
            }
        });
    }

    public static void upload() {
        uploader.upload(UrlConstants.ON_TIME_LOG_URL);
    }
}
