/*
 * Sends one form POST with the plan's fields to the DSP endpoint and passes the parsed list to the
 * listener; each HttpRequest callback ends in one onLoaded call. toParams and parse are
 * package-level, so SdkNewsRequest uses the same request form and answer format. The thread the
 * listener runs on is whatever thread HttpRequest calls back on.
 */
package android.support.shadow.model;

import android.support.shadow.AppHelper;
import android.support.shadow.interfaces.NewsListener;

import com.base.business.network.Callback;
import com.base.business.network.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the DSP ad server for ads of one plan. The server answers {"code":0,"data":[ad, ...]};
 * any other answer, or no answer, gives the listener null.
 */
public class NewsRequest {

    private final AdConfig config;
    private final NewsListener listener;

    public NewsRequest(AdConfig config, NewsListener listener) {
        this.config = config;
        this.listener = listener;
    }

    public void execute() {
        HttpRequest.post(AppHelper.getAdServerUrl() + "/dsp/ads", toParams(config), new Callback() {
            @Override
            public void onSuccess(String result) {
                listener.onLoaded(parse(result));
            }

            @Override
            public void onFailure(String msg) {
                // The failure message is dropped, so a network failure and a bad answer both reach
                // the listener as null.
                listener.onLoaded(null);
            }
        });
    }

    /**
     * String.valueOf turns a null field into the text "null": a config with no posId sends
     * posid=null, and a subType never set sends subtype=0.
     */
    static Map<String, String> toParams(AdConfig config) {
        Map<String, String> params = new HashMap<>();
        params.put("source", String.valueOf(config.source));
        params.put("subtype", String.valueOf(config.subType));
        params.put("appid", String.valueOf(config.appId));
        params.put("posid", String.valueOf(config.posId));
        params.put("pagetype", String.valueOf(config.pageType));
        params.put("adcount", String.valueOf(config.adCount));
        return params;
    }

    /**
     * The ads of a server answer, or null when it is no success answer.
     */
    static List<NewsEntity> parse(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONArray data = json.optJSONArray("data");
            // The default of -1 makes a missing or non-numeric code a failure. Code 0 without a
            // data array also fails, while code 0 with an empty array gives an empty list.
            if (json.optInt("code", -1) != 0 || data == null) {
                return null;
            }
            // Gson maps each element to NewsEntity by field name; the anonymous TypeToken subclass
            // keeps the List element type at runtime.
            return new Gson().fromJson(data.toString(), new TypeToken<List<NewsEntity>>() {
            }.getType());
        } catch (Exception e) {
            // Malformed JSON and Gson mapping errors both end here, so the caller still gets an
            // answer.
            AppHelper.logError("NewsRequest", "bad ad answer", e);
            return null;
        }
    }
}
