package com.base.business.stats.report;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.network.Callback;
import com.base.business.network.HttpRequest;
import com.base.business.stats.AsyncLogger;
import com.base.business.storage.BtnClickLogDao;
import com.base.business.storage.PageOnlineLogDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * track stores a click point of an H5 page in btn_click_log (sent by StatisticsUploader);
 * upload sends the page_online_log rows to ON_TIME_LOG_URL when the app goes to the background.
 */
public class SessionTracker {

    private static final int UPLOAD_LIMIT = 50;

    /**
     * Read and written only on the statistics thread.
     */
    private static boolean uploading;

    public static void track(String id, String msg) {
        final JSONObject row = new JSONObject();
        try {
            row.put("id", id);
            row.put("msg", msg);
            row.put("ts", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        AsyncLogger.post(new Runnable() {
            @Override
            public void run() {
                BtnClickLogDao.getInstance(AppContext.getContext()).insertClick(row.toString());
            }
        });
    }

    /**
     * Same rules as ActivityTracker.upload: rows are deleted only on status "0".
     */
    public static void upload() {
        AsyncLogger.post(new Runnable() {
            @Override
            public void run() {
                if (uploading) {
                    return;
                }
                final PageOnlineLogDao dao = PageOnlineLogDao.getInstance(AppContext.getContext());
                JSONArray rows = dao.queryPageLogs(UPLOAD_LIMIT);
                final int count = rows.length();
                if (count == 0) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("data", rows.toString());
                uploading = true;
                HttpRequest.post(UrlConstants.ON_TIME_LOG_URL, params, new Callback() {
                    @Override
                    public void onSuccess(final String response) {
                        AsyncLogger.post(new Runnable() {
                            @Override
                            public void run() {
                                uploading = false;
                                try {
                                    if ("0".equals(new JSONObject(response).optString("status"))) {
                                        dao.deletePageLogs(count);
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
