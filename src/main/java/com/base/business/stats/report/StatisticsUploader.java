/*
 * Binds the generic LogUploader to the button-click table. upload passes it the button-log
 * address, and LogUploader calls back query with a row limit to read rows as a JSON array and
 * delete with a row count. Both go to the BtnClickLogDao of the application context.
 */
package com.base.business.stats.report;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.storage.BtnClickLogDao;

import org.json.JSONArray;

/**
 * Sends the btn_click_log rows to BUTTON_LOG_URL when the app goes to the background, through
 * LogUploader.
 */
public class StatisticsUploader {

    /**
     * One static instance, so every upload uses the same callbacks.
     */
    private static final LogUploader uploader = new LogUploader() {
        @Override
        protected JSONArray query(int limit) {
            return BtnClickLogDao.getInstance(AppContext.getContext()).queryClicks(limit);
        }

        @Override
        protected void delete(int count) {
            BtnClickLogDao.getInstance(AppContext.getContext()).deleteClicks(count);
        }
    };

    public static void upload() {
        uploader.upload(UrlConstants.BUTTON_LOG_URL);
    }
}
