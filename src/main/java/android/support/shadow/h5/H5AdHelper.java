/*
 * Serves ads to one H5 page through its web view. loadAd runs a plan fetch, answers the page's
 * callback and keeps each ad handed out in a map under a new numeric id. Exposure and click calls
 * find the ad by that id, so they work only for ads this same helper loaded. Touch events must be
 * passed to recordTouch, or a click carries TouchInfo's starting values.
 */
package android.support.shadow.h5;

import android.support.shadow.model.AdRequest;
import android.support.shadow.model.TouchInfo;
import android.support.shadow.report.AdReporter;
import android.support.shadow.strategy.AdStrategyProvider;
import android.support.shadow.strategy.StrategyCache;
import android.support.shadow.utils.RandomUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.selritro.busniess.news.newsstream.bean.Image;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Ads of an H5 page (AdJsApi). The page asks for an ad of a position ({"params":{"position"},
 * "callback"}) and gets {code:0, id, title, desc, image} (or {code:-1}) through its callback
 * function; it then reports the ad's exposure and click by that id. Touches on the web view are
 * recorded for the click.
 */
public class H5AdHelper {

    private final WebView webView;
    /**
     * One TouchInfo serves the whole page, so a click uses the last touch anywhere on the web
     * view, not on a particular ad.
     */
    private final TouchInfo touchInfo = new TouchInfo();
    private final Map<String, NewsEntity> ads = new HashMap<>();
    private int lastId;

    public H5AdHelper(WebView webView) {
        this.webView = webView;
    }

    /**
     * Loads one ad for the page.
     */
    public void loadAd(JSONObject jsonObject) {
        JSONObject params = jsonObject.optJSONObject("params");
        final String callback = jsonObject.optString("callback");
        // Without params nothing is loaded and the page's callback is never called.
        if (params == null) {
            return;
        }
        final AdRequest request = request(params.optString("position"));
        StrategyCache.getProvider(request.key).fetchAds(2, request, new AdStrategyProvider.LoadListener() {
            @Override
            public boolean consume(NewsEntity entity) {
                JSONObject answer = new JSONObject();
                try {
                    if (entity == null) {
                        answer.put("code", -1);
                    } else {
                        RandomUtils.bindRequest(entity, request);
                        // The counter moves only when a real ad is answered, so ids run 1, 2, 3 in
                        // answer order.
                        String id = String.valueOf(++lastId);
                        ads.put(id, entity);
                        answer.put("code", 0).put("id", id).put("title", entity.getTopic()).put("desc", entity.getDesc());
                        // Only the first picture is sent; an ad without pictures gets an answer
                        // with no image key.
                        if (entity.getLbimg() != null && !entity.getLbimg().isEmpty()) {
                            Image image = entity.getLbimg().get(0);
                            answer.put("image", image.getSrc());
                        }
                    }
                } catch (JSONException ignored) {
                }
                callJs(callback, answer);
                // Returns true only when an ad was actually handed to the page.
                return entity != null;
            }
        });
    }

    /**
     * The page shows the ad.
     */
    public void handleExposure(JSONObject jsonObject) {
        NewsEntity entity = find(jsonObject);
        if (entity != null) {
            // Sent only while the web view is shown. increaseExposureCount runs on every call that
            // finds the ad, even after the show report has gone out.
            AdReporter.reportViewShow(entity.getLocalAdPosition(), webView, entity);
            entity.increaseExposureCount();
        }
    }

    /**
     * The ad was tapped on the page.
     */
    public void handleClick(JSONObject jsonObject) {
        NewsEntity entity = find(jsonObject);
        if (entity != null) {
            // An unknown or missing id does nothing, the same as for exposure.
            RandomUtils.handleAdClick(entity.getLocalAdPosition(), entity, webView, touchInfo);
        }
    }

    public void recordTouch(View view, MotionEvent event) {
        touchInfo.record(view, event);
    }

    /**
     * Loads ads of the position into its cache, for the page to get them at once later.
     */
    public void preloadAd(String position) {
        AdRequest request = request(position);
        // No listener is passed, so the ads stay with the provider for that key, which loadAd
        // later asks again, because both build the key from the position alone.
        StrategyCache.getProvider(request.key).fetchAds(1, request, null);
    }

    private static AdRequest request(String position) {
        // Key and page type are both the position, and the tag is "A" plus the upper-cased
        // position: "feed" gives key "feed" and tag "AFEED". A page that sends no position asks
        // for key "".
        return new AdRequest(position, position, "null", "null", "A" + position.toUpperCase(), 125, 0);
    }

    private NewsEntity find(JSONObject jsonObject) {
        JSONObject params = jsonObject.optJSONObject("params");
        return params == null ? null : ads.get(params.optString("id"));
    }

    private void callJs(String callback, JSONObject answer) {
        // optString gives "" when the page sent no callback, and then nothing is called.
        if (callback.isEmpty()) {
            return;
        }
        // called the way the bridge answers its other calls (H5WebView)
        final String script = "try{window." + callback + "(" + answer + ")}catch(e){}";
        // post moves the call onto the web view's UI thread, where evaluateJavascript has to run.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }
}
