/*
 * Keeps one activity-entry configuration for the app. The first getInstance call parses the JSON
 * cached in preferences, and later parseConfig calls replace that configuration. getConfig returns
 * whatever was last parsed, or builds a default once if nothing parsed.
 */
package com.selritro.busniess.main.startup;

import com.base.business.UrlConstants;
import com.base.business.common.storage.PreferenceHelper;
import com.selritro.busniess.main.bean.ActivityConfig;

import org.json.JSONObject;

public class ActivityConfigManager {

    private static ActivityConfigManager instance;

    private ActivityConfig config;

    private ActivityConfigManager() {
        // An empty cache makes new JSONObject throw, so config stays null and getConfig supplies
        // the defaults instead.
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
     * Maps img to the icon (iconUrl), url to the H5 page and onoff to enabled. On invalid JSON, config keeps its
     * previous value.
     */
    public void parseConfig(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys do not fail: optString gives "" and optBoolean gives false, so a valid
            // "{}" yields empty URLs with the money point disabled.
            config = new ActivityConfig();
            config.setIconUrl(jsonObject.optString("img"));
            config.setH5Url(jsonObject.optString("url"));
            config.setMoneyPointEnabled(jsonObject.optBoolean("onoff"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ActivityConfig getConfig() {
        // The default is built once and kept, so every later call returns the same object until
        // parseConfig replaces it.
        if (config == null) {
            config = new ActivityConfig();
            config.setEntryName("bf");
            config.setIconUrl(null);
            config.setH5Url(UrlConstants.HOME_FULLSCREEN_URL);
            config.setMoneyPointEnabled(true);
        }
        return config;
    }
}
