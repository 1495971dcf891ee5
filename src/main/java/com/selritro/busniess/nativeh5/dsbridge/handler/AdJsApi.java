/*
 * Exposes ad operations to page script through @JavascriptInterface methods: reward-video
 * playback, native popup dialogs, ad availability checks, and H5 ad loading, exposure and click
 * reporting. Each request reads its arguments from a "params" object inside the incoming JSON.
 * Asynchronous methods answer through the supplied JsCallback, usually with a JSON object whose
 * "code" field is 0 for success and negative otherwise. The H5AdHelper built in the constructor is
 * bound to the page's WebView and receives the load, exposure, click, touch and preload calls, so
 * touch recording depends on the host forwarding events to dispatchTouchEvent.
 */
package com.selritro.busniess.nativeh5.dsbridge.handler;

import android.app.Activity;
import android.support.shadow.h5.H5AdHelper;
import android.support.shadow.model.AdRequest;
import android.support.shadow.rewardvideo.listener.RewardCallback;
import android.support.shadow.rewardvideo.manager.RewardVideoManager;
import android.support.shadow.rewardvideo.strategy.RewardVideoStrategies;
import android.support.shadow.strategy.StrategyCache;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.selritro.busniess.nativeh5.dsbridge.JsCallback;
import com.selritro.common.view.widget.popup.DialogLauncher;
import com.selritro.common.view.widget.popup.OnConfirmListener;
import com.selritro.common.view.widget.popup.PopupInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AdJsApi {
    /**
     * Host activity used to launch dialogs and reward videos for the lifetime of this object.
     */
    private Activity activity;
    /**
     * Bound to the WebView given at construction; all H5 ad traffic for that page goes through
     * this one helper.
     */
    private H5AdHelper adHelper;

    public AdJsApi(Activity activity, WebView webView) {
        this.activity = activity;
        adHelper = new H5AdHelper(webView);
    }

    @JavascriptInterface
    public JSONObject imageSync(JSONObject jsonObject) {
        //todo 只提供方法名
        return new JSONObject();
    }

    @JavascriptInterface
    public void videoAsync(JSONObject jsonObject, JsCallback jsCallback) {
        JSONObject params = jsonObject.optJSONObject("params");
        String positionId = params.optString("position");
        // An empty or missing position returns without touching jsCallback, so the page gets no
        // reply in that case.
        if (TextUtils.isEmpty(positionId)) {
            return;
        }
        // The position doubles as the strategy key, and the log tag is "A" plus its upper-cased
        // form, e.g. position "task1" gives tag "ATASK1".
        String strategyKey = positionId;
        String shendoLogTag = "A" + positionId.toUpperCase();
        showRewardVideo(positionId, strategyKey, shendoLogTag, jsCallback);
    }

    @JavascriptInterface
    public void dialogAsync(JSONObject jsonObject, JsCallback jsCallback) {
        JSONObject params = jsonObject.optJSONObject("params");
        String positionId = params.optString("position");
        // As in videoAsync, an empty position ends the call with no dialog and no reply.
        if (TextUtils.isEmpty(positionId)) {
            return;
        }
        // Copies the page's fields onto the popup model; absent keys become 0, 0.0 or an empty
        // string through the opt getters.
        PopupInfo popupInfo = new PopupInfo();
        int type = params.optInt("type");
        popupInfo.amount = params.optString("gold");
        popupInfo.count = params.optInt("total_coin");
        popupInfo.value = params.optDouble("total");
        popupInfo.buttonText = params.optString("text");
        popupInfo.state = params.optInt("act_type");
        popupInfo.reward = params.optInt("num");
        popupInfo.positionKey = positionId;
        // Maps the page's type to a popup type: 0 becomes 1 and 1 becomes 3, both launched without
        // a listener so the page is not answered; 2 becomes 2 (or 4 for "poptaskdk"); 3 becomes 5.
        // Any other type launches nothing and sends no reply.
        if (type == 0) {
            popupInfo.type = 1;
            DialogLauncher.launch(activity, popupInfo, null);
        } else if (type == 1) {
            popupInfo.type = 3;
            DialogLauncher.launch(activity, popupInfo, null);
        } else if (type == 2) {
            popupInfo.type = 2;
            // The check-in position pairs the dialog with an ad request that uses the key as both
            // position and strategy, its "A"-prefixed upper-case tag and fixed numeric arguments;
            // the page is answered only on confirm.
            if("popcheckin".equals(popupInfo.positionKey)){
                String shendoLogTag = "A" +popupInfo.positionKey.toUpperCase();
                AdRequest request = new AdRequest(popupInfo.positionKey, popupInfo.positionKey, "", "",shendoLogTag, 125, 0);
                DialogLauncher.launchAd(activity, request, popupInfo, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        jsCallback.complete();
                    }
                });
            }else {
                if ("poptaskdk".equals(popupInfo.positionKey)){
                    popupInfo.type = 4;
                }
                DialogLauncher.launch(activity, popupInfo, new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        jsCallback.complete();
                    }
                });
            }
        }
        // A separate if rather than else-if, but since type holds one value this branch runs only
        // for 3, answering the page on confirm.
        if (type == 3) {
            popupInfo.type = 5;
            DialogLauncher.launch(activity, popupInfo, new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    jsCallback.complete();
                }
            });
        }
    }

    @JavascriptInterface
    public void adCheckAsync(JSONObject jsonObject, JsCallback jsCallback) {
        JSONObject params = jsonObject.optJSONObject("params");
        String positionId = params.optString("position");
        String type = params.optString("type");
        if (TextUtils.isEmpty(positionId)) {
            return;
        }
        boolean hasAd;
        // Type "1" reads the on/off switch of the reward-video strategy for the position; any
        // other value, including an absent one, reads the general strategy cache. The reply code
        // is 0 when the switch is on and -1 when it is off.
        if ("1".equals(type)) {
            hasAd = RewardVideoManager.get(positionId).getStrategy().onoff;
        } else {
            hasAd = StrategyCache.getProvider(positionId).getStrategy().onoff;
        }

        JSONObject data = new JSONObject();
        putJsonValue(data, "code", hasAd ? 0 : -1);
        jsCallback.complete(data);
    }

    @JavascriptInterface
    public void loadAd(JSONObject jsonObject) {
        adHelper.loadAd(jsonObject);
    }

    @JavascriptInterface
    public void handleExposure(JSONObject jsonObject) {
        adHelper.handleExposure(jsonObject);
    }

    @JavascriptInterface
    public void handleClick(JSONObject jsonObject) {
        adHelper.handleClick(jsonObject);
    }

    /**
     * Not reachable from script; the host forwards its touch events so the helper can record them
     * together with rootView.
     */
    public void dispatchTouchEvent(View rootView, MotionEvent ev) {
        adHelper.recordTouch(rootView, ev);
    }

    @JavascriptInterface
    public void handleExposureAsync(JSONObject jsonObject, JsCallback jsCallback) {
        //todo 只提供方法名
    }

    @JavascriptInterface
    public void handleClickAsync(JSONObject jsonObject, JsCallback jsCallback) {
        //todo 只提供方法名
    }

    /**
     * Wraps JSONObject.put so callers need no try/catch; a JSONException is only printed and the
     * key stays unset.
     */
    private static <T> void putJsonValue(JSONObject jsonObject, String key, T value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showRewardVideo(String posId, String posCODE, String shendoLogTag, final JsCallback jsCallback) {
        // Reply codes: 0 when playback finished with the reward earned, -2 when it finished
        // without reward, -1 when loading or playback failed.
        RewardVideoStrategies.loadRewardVideo(activity, posId, posCODE, shendoLogTag, new RewardCallback() {
            @Override
            public void onFinish(boolean canReward) {
                JSONObject jsonObject = new JSONObject();
                if (canReward) {
                    putJsonValue(jsonObject, "code", 0);
                    jsCallback.complete(jsonObject);
                } else {
                    putJsonValue(jsonObject, "code", -2);
                    jsCallback.complete(jsonObject);
                }
            }

            @Override
            public void onFail(int code) {
                JSONObject jsonObject = new JSONObject();
                putJsonValue(jsonObject, "code", -1);
                jsCallback.complete(jsonObject);
            }
        });
    }

    /**
     * Lets native code ask the helper to preload a position outside any script call.
     */
    public void preloadAd(String positionId) {
        adHelper.preloadAd(positionId);
    }
}
