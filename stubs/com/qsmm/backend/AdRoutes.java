// Stand-in for the ad server: DSP and union ad requests, the DSP reward video, and the ad reports.
package com.qsmm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in endpoints of the ad server (string ad_server_url; plain form posts, plain JSON
 * answers). The DSP (/dsp/ads) and union (/union/ads) requests answer {"code":0,"data":[ad ...]}
 * with the first "adcount" ads (at least one) of the ad data file (ads.json next to this class,
 * or system property backend.ads); /dsp/rewardvideo answers the file's reward video. The five
 * ad reports are kept (BackendServer.received(path)) and answered {"code":0}. Switched off with
 * {@link #setServing}(false), the ad requests answer {"code":-1,"data":[]}.
 */
public class AdRoutes {

    static final String[] REPORTS = {
            "/adlog/sdk_launch_request", "/adlog/sdk_finish_request", "/adlog/sdk_show_report",
            "/adlog/sdk_click_report", "/adlog/sdk_download_report"
    };

    private static volatile boolean serving = true;

    /** Whether the ad requests get ads (a run switches it off to see a source fail). */
    public static void setServing(boolean on) {
        serving = on;
    }

    static void register() {
        BackendServer.plain("/dsp/ads", AdRoutes::ads);
        BackendServer.plain("/union/ads", AdRoutes::ads);
        BackendServer.plain("/dsp/rewardvideo", request -> {
            if (!serving) {
                return new JSONObject().put("code", -1).toString();
            }
            return new JSONObject().put("code", 0).put("data", data().getJSONObject("rewardvideo")).toString();
        });
        for (String path : REPORTS) {
            BackendServer.plain(path, request -> new JSONObject().put("code", 0).toString());
        }
    }

    private static String ads(BackendServer.Request request) throws Exception {
        if (!serving) {
            return new JSONObject().put("code", -1).put("data", new JSONArray()).toString();
        }
        JSONArray all = data().getJSONArray("ads");
        int count = 1;
        try {
            count = Math.max(1, Integer.parseInt(request.param("adcount")));
        } catch (NumberFormatException ignored) {
        }
        JSONArray ads = new JSONArray();
        for (int i = 0; i < all.length() && i < count; i++) {
            ads.put(all.get(i));
        }
        return new JSONObject().put("code", 0).put("data", ads).toString();
    }

    private static JSONObject data() throws Exception {
        String file = System.getProperty("backend.ads", "stubs/com/qsmm/backend/ads.json");
        return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), Charset.forName("UTF-8")));
    }
}
