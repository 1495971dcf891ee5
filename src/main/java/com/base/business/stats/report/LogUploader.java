/*
 * Subclasses supply query and delete for one table. upload reads the batch on the AsyncLogger
 * queue, and both HTTP callbacks post back to that queue before they touch the flag or delete
 * rows, so the table and the flag are handled in one place.
 */
package com.base.business.stats.report;

import com.base.business.network.Callback;
import com.base.business.network.HttpRequest;
import com.base.business.stats.AsyncLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the oldest rows of one log table, at most UPLOAD_LIMIT at a time, as the form field
 * "data". They are deleted only when the server answers status "0"; otherwise they stay for the
 * next upload. A full batch is followed by the next one.
 */
public abstract class LogUploader {

    private static final int UPLOAD_LIMIT = 50;

    /**
     * Read and written only on the statistics thread.
     */
    private boolean uploading;

    /** The oldest rows, at most limit. */
    protected abstract JSONArray query(int limit) throws Exception;

    /** Deletes the oldest count rows. */
    protected abstract void delete(int count);

    public void upload(final String url) {
        AsyncLogger.post(new Runnable() {
            @Override
            public void run() {
                // A second call while a batch is in flight returns without doing anything, so the
                // same rows are never sent twice at once.
                if (uploading) {
                    return;
                }
                JSONArray rows;
                try {
                    rows = query(UPLOAD_LIMIT);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // The count is kept so that delete later removes the same oldest rows that were
                // sent.
                final int count = rows.length();
                if (count == 0) {
                    return;
                }
                Map<String, String> params = new HashMap<>();
                params.put("data", rows.toString());
                // Set only once a non-empty batch is ready, and cleared in both callbacks.
                uploading = true;
                HttpRequest.post(url, params, new Callback() {
                    @Override
                    public void onSuccess(final String response) {
                        AsyncLogger.post(new Runnable() {
                            @Override
                            public void run() {
                                uploading = false;
                                try {
                                    if ("0".equals(new JSONObject(response).optString("status"))) {
                                        delete(count);
                                        // A full batch means more rows may be waiting, e.g. 120
                                        // rows go out as 50, 50 and 20, and uploading stops after
                                        // the short batch.
                                        if (count == UPLOAD_LIMIT) {
                                            upload(url);
                                        }
                                    }
                                } catch (Exception e) {
                                    // A reply that isn't JSON keeps the rows for the next upload.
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
