/*
 * Builds the fixed ad strategy for each reward video type and starts a load for a given type.
 * buildStrategy fills an AdStrategy with an ordered list of AdPositions and a parallel list of
 * ratios. It picks the set by the type string and, for several types, by whether the app qid
 * starts with "vivo". loadRewardVideo wraps the caller's RewardCallback in a CallbackBridge, which
 * stays registered in RewardCallbackRegistry until the video finishes or fails, and then hands the
 * request to the RewardVideoManager for that type.
 */
package android.support.shadow.rewardvideo.strategy;

import android.app.Activity;
import android.support.shadow.model.AdPosition;
import android.support.shadow.model.AdStrategy;
import android.support.shadow.model.AdRequest;
import android.support.shadow.rewardvideo.listener.RewardCallback;
import android.support.shadow.rewardvideo.loader.RewardCallbackRegistry;
import android.support.shadow.rewardvideo.manager.RewardVideoManager;

import com.base.business.app.device.ExtendedDeviceInfo;

public class RewardVideoStrategies {

    /**
     * Positions and ratios are appended in step, so ratio i belongs to position i. Every branch
     * makes the ratios sum to 10000, for example 4000 + 3000 + 3000 or 4000 + 5500 + 500. The
     * source and request-type strings given to AdPosition are the ones AdProvider.dispatch
     * recognises: "dsp2" with "SERVER_API", and "jinrisdk", "toutiaosdkmb" or "gdtsdk" with "SDK".
     * Type matching is exact and case-sensitive.
     */
    public static AdStrategy buildStrategy(String type) {
        AdStrategy strategy = new AdStrategy(type);
        if ("rewardvideoluckfb".equals(type)) {
            // Every recognised type puts the "dsp2" server position first, with ratio 4000.
            strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
            strategy.adPositions.add(new AdPosition("jinrisdk", "5033735", "933735899", "SDK", 1));
            strategy.adPositions.add(new AdPosition("gdtsdk", "1109960225", "4020598252466815", "SDK", 1));
            strategy.ratios.add(4000);
            strategy.ratios.add(3000);
            strategy.ratios.add(3000);
        } else if ("rewardvideomlzfb".equals(type)) {
            strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
            strategy.adPositions.add(new AdPosition("jinrisdk", "5033735", "933735037", "SDK", 1));
            strategy.adPositions.add(new AdPosition("gdtsdk", "1109960225", "5000095222461891", "SDK", 1));
            strategy.ratios.add(4000);
            strategy.ratios.add(3000);
            strategy.ratios.add(3000);
        } else if ("rewardvideotaskdkfb".equals(type)) {
            // On a "vivo" qid the "gdtsdk" position is left out and its share moves to
            // "toutiaosdkmb", giving 4000 and 6000.
            if (ExtendedDeviceInfo.getAppQid().startsWith("vivo")) {
                strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
                strategy.adPositions.add(new AdPosition("toutiaosdkmb", "5033735", "945152424", "SDK", 1));
                strategy.ratios.add(4000);
                strategy.ratios.add(6000);
            } else {
                strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
                strategy.adPositions.add(new AdPosition("toutiaosdkmb", "5033735", "945152438", "SDK", 1));
                strategy.adPositions.add(new AdPosition("gdtsdk", "1109960225", "5060794232861779", "SDK", 1));
                strategy.ratios.add(4000);
                strategy.ratios.add(3000);
                strategy.ratios.add(3000);
            }
        } else if ("rewardvideoch".equals(type)) {
            if (ExtendedDeviceInfo.getAppQid().startsWith("vivo")) {
                strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
                strategy.adPositions.add(new AdPosition("toutiaosdkmb", "5033735", "945152481", "SDK", 1));
                strategy.ratios.add(4000);
                strategy.ratios.add(6000);
            } else {
                strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
                strategy.adPositions.add(new AdPosition("toutiaosdkmb", "5033735", "945152398", "SDK", 1));
                strategy.adPositions.add(new AdPosition("gdtsdk", "1109960225", "3060997212260777", "SDK", 1));
                strategy.ratios.add(4000);
                strategy.ratios.add(3000);
                strategy.ratios.add(3000);
            }
        } else if ("rewardvideonews".equals(type)) {
            strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
            strategy.adPositions.add(new AdPosition("jinrisdk", "5033735", "933735825", "SDK", 1));
            strategy.adPositions.add(new AdPosition("gdtsdk", "1109960225", "8050093262263775", "SDK", 1));
            strategy.ratios.add(4000);
            strategy.ratios.add(3000);
            strategy.ratios.add(3000);
        } else if ("rewardvideoliplx".equals(type)) {
            if (ExtendedDeviceInfo.getAppQid().startsWith("vivo")) {
                strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
                strategy.adPositions.add(new AdPosition("toutiaosdkmb", "5033735", "945152413", "SDK", 1));
                strategy.ratios.add(4000);
                strategy.ratios.add(6000);
            } else {
                strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
                strategy.adPositions.add(new AdPosition("toutiaosdkmb", "5033735", "945152409", "SDK", 1));
                strategy.adPositions.add(new AdPosition("gdtsdk", "1109960225", "2041707526352633", "SDK", 1));
                // In this branch and the next two non-vivo branches, "gdtsdk" gets only 500 while
                // "toutiaosdkmb" gets 5500.
                strategy.ratios.add(4000);
                strategy.ratios.add(5500);
                strategy.ratios.add(500);
            }
        } else if ("rewardvideolipfq".equals(type)) {
            if (ExtendedDeviceInfo.getAppQid().startsWith("vivo")) {
                strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
                strategy.adPositions.add(new AdPosition("toutiaosdkmb", "5033735", "945152430", "SDK", 1));
                strategy.ratios.add(4000);
                strategy.ratios.add(6000);
            } else {
                strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
                strategy.adPositions.add(new AdPosition("toutiaosdkmb", "5033735", "945152402", "SDK", 1));
                strategy.adPositions.add(new AdPosition("gdtsdk", "1109960225", "5071704546154327", "SDK", 1));
                strategy.ratios.add(4000);
                strategy.ratios.add(5500);
                strategy.ratios.add(500);
            }
        } else if ("rewardvideolipjb".equals(type)) {
            if (ExtendedDeviceInfo.getAppQid().startsWith("vivo")) {
                strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
                strategy.adPositions.add(new AdPosition("toutiaosdkmb", "5033735", "945152419", "SDK", 1));
                strategy.ratios.add(4000);
                strategy.ratios.add(6000);
            } else {
                strategy.adPositions.add(new AdPosition("dsp2", "", "", "SERVER_API", 1));
                strategy.adPositions.add(new AdPosition("toutiaosdkmb", "5033735", "945152407", "SDK", 1));
                strategy.adPositions.add(new AdPosition("gdtsdk", "1109960225", "1071602566750330", "SDK", 1));
                strategy.ratios.add(4000);
                strategy.ratios.add(5500);
                strategy.ratios.add(500);
            }
        } else {
            // 其他来源类型暂停
            strategy.onoff = false;
        }
        // An unrecognised type still returns a strategy, with onoff false and no positions or
        // ratios added here.
        return strategy;
    }

    /**
     * The request carries the caller's rvAdType, prdTypeId and scene; the remaining constructor
     * arguments are fixed.
     */
    public static void loadRewardVideo(Activity activity, String rvAdType, String prdTypeId, String scene, RewardCallback callback) {

        // The two middle arguments are the four-letter text "null", not null references.
        AdRequest adRequest = new AdRequest(rvAdType, prdTypeId, "null", "null", scene, 125, 0);

        // The bridge registers itself in its constructor, so registration happens before the
        // manager's load begins.
        RewardCallback callbackBridge = new CallbackBridge(callback);

        // The manager is looked up by rvAdType and gets the bridge, not the caller's callback, so
        // every outcome passes through the registry cleanup below.
        RewardVideoManager rewardVideoManager = RewardVideoManager.get(rvAdType);
        rewardVideoManager.load(adRequest, activity, callbackBridge);
    }

    // Registers itself while the video is pending and unregisters once it finishes or fails.
    private static class CallbackBridge implements RewardCallback {

        /**
         * May be null; each forward checks it, and the registry is cleared either way.
         */
        RewardCallback listener;

        CallbackBridge(RewardCallback callback) {
            this.listener = callback;
            RewardCallbackRegistry.setCallback(this);
        }

        @Override
        public void onFinish(boolean isDone) {
            if (listener != null) {
                listener.onFinish(isDone);
            }

            // Cleared only after forwarding, so the registry still holds this bridge while the
            // caller's onFinish runs.
            RewardCallbackRegistry.setCallback(null);
        }

        @Override
        public void onFail(int errorCode) {
            if (listener != null) {
                listener.onFail(errorCode);
            }
            // The same cleanup runs on failure, so a failed load does not leave the bridge
            // registered.
            RewardCallbackRegistry.setCallback(null);
        }

    }
}
