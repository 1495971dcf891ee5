package com.base.business.stats.report;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.network.Callback;
import com.base.business.network.HttpRequest;
import com.base.business.stats.AsyncLogger;
import com.base.business.storage.BtnClickLogDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the btn_click_log rows to BUTTON_LOG_URL when the app goes to the background, with the
 * same rules as ActivityTracker.upload: rows are deleted only on status "0".
 */
public class StatisticsUploader {

    private static final int UPLOAD_LIMIT = 50;

    /**
     * Read and written only on the statistics thread.
     */
    private static boolean uploading;

    public static void upload() {
        AsyncLogger.post(new Runnable() {
            @Override
            public void run() {
                if (uploading) {
                    return;
                }
                final BtnClickLogDao dao = BtnClickLogDao.getInstance(AppContext.getContext());
                JSONArray rows = dao.queryClicks(UPLOAD_LIMIT);
                final int count = rows.length();
                if (count == 0) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("data", rows.toString());
                uploading = true;
                HttpRequest.post(UrlConstants.BUTTON_LOG_URL, params, new Callback() {
                    @Override
                    public void onSuccess(final String response) {
                        AsyncLogger.post(new Runnable() {
                            @Override
                            public void run() {
                                uploading = false;
                                try {
                                    if ("0".equals(new JSONObject(response).optString("status"))) {
                                        dao.deleteClicks(count);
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
