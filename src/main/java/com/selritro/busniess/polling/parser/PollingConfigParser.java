/*
 * Turns the general polling reply into side effects, plus a PollingConfigInfo that carries only
 * the polling interval. Each top-level key that is present is written to preferences or passed to
 * a manager: the domain, audit switch, home dialog, update info, local push settings, activity
 * entry, refresh time, article CSS, share switch and image count. One try covers every key, so an
 * exception in one step skips all the keys after it. App event 23 is sent after the keys are
 * handled and is skipped if parsing fails.
 */
package com.selritro.busniess.polling.parser;

import android.text.TextUtils;

import com.base.business.AppContext;
import com.base.business.app.observer.AppObservable;
import com.base.business.common.storage.PreferenceHelper;
import com.base.lib.common.utils.JsonUtils;
import com.selritro.busniess.main.startup.ActivityConfigManager;
import com.selritro.busniess.main.startup.PopupManager;
import com.selritro.busniess.news.newsdetail.web.NewsDetailLoader;
import com.selritro.busniess.polling.bean.PollingConfigInfo;
import com.selritro.common.bean.HomeDialogInfo;
import com.selritro.common.bean.PeriodNotityBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollingConfigParser {

    public PollingConfigInfo parse(String json) {
        PollingConfigInfo config = new PollingConfigInfo();
        try {
            JSONObject root = new JSONObject(json);

            if (root.has("polling_interval")) {
                // A value that is present but not numeric falls back to 300 seconds.
                config.setPolling_interval(root.optInt("polling_interval", 5 * 60));
            }
            if (root.has("protocol_validates_domain")) {
                PreferenceHelper.putString2(
                        "polling_protocol_validates_domain",
                        root.optString("protocol_validates_domain"));
            }
            if (root.has("app_audit")) {
                applyVerifySwitch(root.optString("app_audit"));
            }
            if (root.has("popup_index")) {
                String popupJson = root.optString("popup_index");
                if (!TextUtils.isEmpty(popupJson)) {
                    List<HomeDialogInfo> dialogs = JsonUtils.parseList(popupJson, HomeDialogInfo.class);
                    if (dialogs != null && dialogs.size() > 0) {
                        // Only the first dialog in the list is kept.
                        PopupManager.getInstance().setHomeDialogInfo(dialogs.get(0));
                    }
                }
            }
            if (root.has("android_software_update")) {
                PreferenceHelper.putString2("key_update_app_info", root.optString("android_software_update"));
            }
            if (root.has("local_push_config")) {
                PreferenceHelper.putObject("polling_local_notity_info", JsonUtils.fromJson(root.optString("local_push_config"), PeriodNotityBean.class));
            }
            if (root.has("index_boy_friends_enter")) {
                String hdJson = root.optString("index_boy_friends_enter");
                PreferenceHelper.putString2("polling_home_huodong_config", hdJson);
                // The raw string is stored first, then parsed by the manager, and only then is
                // event 25 sent.
                ActivityConfigManager.getInstance().parseConfig(hdJson);
                AppObservable.getInstance().notifyEvent(25);
            }
            if (root.has("full_refresh")) {
                JSONObject refreshConfig = root.optJSONObject("full_refresh");
                if (refreshConfig != null) {
                    // The server value is in seconds and is stored in milliseconds, so 600 becomes
                    // 600000; a missing time stores 0.
                    PreferenceHelper.putLong2("polling_news_stream_config_time", refreshConfig.optLong("time") * 1000);
                }
            }
            if (root.has("css_in_news")) {
                applyCssUrls(root.optString("css_in_news"));
            }
            if (root.has("share_news_pages")) {
                JSONObject shareConfig = root.optJSONObject("share_news_pages");
                if (shareConfig != null) {
                    // A missing onoff field stores false.
                    PreferenceHelper.putBoolean2("polling_news_share_onoff", shareConfig.optBoolean("onoff"));
                }
            }
            if (root.has("dsp_number")) {
                JSONObject dspConfig = root.optJSONObject("dsp_number");
                if (dspConfig != null) {
                    PreferenceHelper.putInt2("polling_dsp_img_number", dspConfig.optInt("number"));
                }
            }
            // Event 23 is sent even when the reply held none of the keys, as long as it parsed as
            // JSON.
            AppObservable.getInstance().notifyEvent(23);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * This has its own try, so a malformed app_audit value does not stop the later keys from being
     * handled.
     */
    private static void applyVerifySwitch(String json) {
        try {
            boolean onoff = new JSONObject(json).optBoolean("onoff");
            boolean oldValue = PreferenceHelper.getBoolean2("polling_verify_code_onff", false);
            PreferenceHelper.putBoolean2("polling_verify_code_onff", onoff);
            // Event 19 is sent only when the stored switch changes; a first reply with onoff false
            // sends nothing because the stored default is also false.
            if (onoff != oldValue) {
                AppObservable.getInstance().notifyEvent(19);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void applyCssUrls(String json) {
        try {
            List<String> urls = new ArrayList<>();
            // If the value is not a JSON array, this throws and the exception is caught here, so
            // no CSS is prefetched but the remaining keys are still handled.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.optString(i));
            }
            NewsDetailLoader.prefetchCss(AppContext.getContext(), urls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
