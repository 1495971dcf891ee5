/*
 * Parses the ad polling reply. A top-level adv_polling_interval is passed to the listener, and an
 * advs object is handed to RandomUtils.updateAdvConfig. If advs is missing or is not an object,
 * its name is recorded in a comma-separated list kept in result. Each parse clears that list
 * first, so an instance holds state for one reply at a time.
 */
package com.selritro.busniess.polling.adv;

import android.support.shadow.utils.RandomUtils;

import com.selritro.busniess.polling.listener.PollingListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvJsonParser {
    private static final String TAG = "a";
    private StringBuilder builder;
    private String result;
    private PollingListener listener;

    public AdvJsonParser(PollingListener listener) {
        this.builder = new StringBuilder();
        this.listener = listener;
    }

    public void parse(String json) {
        builder.setLength(0);
        JSONObject root;
        try {
            // Malformed JSON ends the parse here, before finish, so result keeps the value from
            // the previous call.
            root = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            if (hasKey(root, "adv_polling_interval")) {
                // optLong gives 0 for a non-numeric value, and the task's setInterval rejects it
                // because it is under 300.
                long interval = root.optLong("adv_polling_interval");
                listener.setInterval(interval);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        parseAdvs(root);
        finish();
    }

    private void parseAdvs(JSONObject root) {
        try {
            if (hasKey(root, "advs")) {
                JSONObject advs = root.optJSONObject("advs");
                if (advs != null) {
                    RandomUtils.updateAdvConfig(advs);
                    return;
                }
            }
            appendName("advs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finish() {
        // This drops the trailing comma, so "advs," becomes "advs".
        if (builder.length() > 0 && builder.toString().endsWith(",")) {
            builder.deleteCharAt(builder.length() - 1);
        }
        result = builder.toString();
    }

    private boolean hasKey(JSONObject jsonObject, String key) {
        if (jsonObject == null) return false;
        return jsonObject.has(key);
    }

    private void appendName(String name) {
        builder.append(name).append(",");
    }
}
