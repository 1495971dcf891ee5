package com.selritro.busniess.main.startup;

import com.base.business.UrlConstants;
import com.base.business.common.storage.PreferenceHelper;
import com.selritro.busniess.home.bean.PeriodNote;

import org.json.JSONObject;

/**
 * Holds the home activity config, first parsed from the cached JSON when the singleton is created.
 */
public class ActivityConfigManager {

    private static ActivityConfigManager instance;

    private PeriodNote config;

    private ActivityConfigManager() {
        String cached = PreferenceHelper.getString2("polling_home_huodong_config", "");
        parseConfig(cached);
    }

    public static ActivityConfigManager getInstance() {
        if (instance == null) {
            synchronized (ActivityConfigManager.class) {
                if (instance == null) {
                    instance = new ActivityConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps img to title, url to time and onoff to enabled. On invalid JSON, config keeps its
     * previous value.
     */
    public void parseConfig(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            config = new PeriodNote();
            config.setTitle(jsonObject.optString("img"));
            config.setTime(jsonObject.optString("url"));
            config.setEnabled(jsonObject.optBoolean("onoff"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If nothing was parsed, builds an enabled default pointing at HOME_FULLSCREEN_URL and keeps
     * it for later calls.
     */
    public PeriodNote getConfig() {
        if (config == null) {
            config = new PeriodNote();
            config.setText("bf");
            config.setTitle(null);
            config.setTime(UrlConstants.HOME_FULLSCREEN_URL);
            config.setEnabled(true);
        }
        return config;
    }
}
