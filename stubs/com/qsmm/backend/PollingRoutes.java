// Stand-in for the backend's config polling endpoints: the app config and the ad config.
package com.qsmm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in endpoints of the config polling (plain form posts, plain JSON answers): the app config
 * (/app-control/polling.config) and the ad config (/app-adcontrol/advpolling.config). Each answers
 * the config it keeps; a run changes a key with {@link #set} / {@link #setAdv} (the next poll sees
 * it) and goes back to the defaults with {@link #reset}. The ad plans ("txq_" + slot, each a JSON
 * text) sit under the ad config's "advs"; none is there by default.
 */
public class PollingRoutes {

    private static JSONObject config;
    private static JSONObject advConfig;

    static {
        reset();
    }

    /** The default answers: 5-minute intervals, review switch off, the local push switched on. */
    public static synchronized void reset() {
        try {
            config = new JSONObject()
                    .put("polling_interval", 300)
                    .put("protocol_validates_domain", new JSONArray().put("127.0.0.1"))
                    .put("app_audit", new JSONObject().put("onoff", false))
                    .put("local_push_config", new JSONObject().put("onoff", true)
                            .put("title", "她星球").put("text", "记录经期，关爱自己")
                            .put("url", "").put("go_where", "1"))
                    .put("share_news_pages", new JSONObject().put("onoff", true));
            advConfig = new JSONObject()
                    .put("adv_polling_interval", 300)
                    .put("advs", new JSONObject());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets (or with null removes) one key of the app config. */
    public static synchronized void set(String key, Object value) throws Exception {
        config.put(key, value);
    }

    /** Sets (or with null removes) one key of the ad config, e.g. "advs". */
    public static synchronized void setAdv(String key, Object value) throws Exception {
        advConfig.put(key, value);
    }

    static void register() {
        BackendServer.plain("/app-control/polling.config", request -> {
            synchronized (PollingRoutes.class) {
                return config.toString();
            }
        });
        BackendServer.plain("/app-adcontrol/advpolling.config", request -> {
            synchronized (PollingRoutes.class) {
                return advConfig.toString();
            }
        });
    }
}
