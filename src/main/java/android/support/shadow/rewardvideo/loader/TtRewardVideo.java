/*
 * Loads one CSJ reward video through the SDK's ad manager, set to the config's app id, and uses
 * the config's position as the code id. On load it first attaches the play listener, and only then
 * hands out a result whose show plays the ad in the given activity, so close and reward events
 * cannot be missed. The reward verify event writes rewardVerified, and the close event reads it.
 */
package android.support.shadow.rewardvideo.loader;

import android.app.Activity;
import android.support.shadow.AppHelper;
import android.support.shadow.model.AdConfig;
import android.support.shadow.rewardvideo.listener.RewardLoadListener;
import android.support.shadow.rewardvideo.result.RewardResult;
import android.support.shadow.strategy.AdSdkInitializer;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * CSJ reward video: the reward counts when the SDK verified it by the time the video closes.
 */
public class TtRewardVideo {

    /**
     * Holds the last verify answer from the SDK, so a false answer after a true one turns the
     * reward off again.
     */
    private boolean rewardVerified;

    public void load(AdConfig config, final RewardLoadListener<TTRewardVideoAd> listener) {
        // The slot asks for a single ad with deep links allowed; results come back on the listener
        // below.
        AdSdkInitializer.getAdManager(AppHelper.getContext())
                .setAppId(config.appId)
                .createAdNative(AppHelper.getContext())
                .loadRewardVideoAd(new AdSlot.Builder()
                                .setCodeId(config.posId)
                                .setSupportDeepLink(true)
                                .setAdCount(1)
                                .build(),
                        new TTAdNative.RewardVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                // Reported as the code and the message joined by a space.
                                listener.onError(code + " " + message);
                            }

                            @Override
                            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                                    @Override
                                    public void onAdShow() {
                                    }

                                    @Override
                                    public void onVideoComplete() {
                                    }

                                    @Override
                                    public void onRewardVerify(boolean rewardVerify) {
                                        rewardVerified = rewardVerify;
                                    }

                                    @Override
                                    public void onAdClose() {
                                        // Reports the stored verify answer, which starts false.
                                        listener.onComplete(rewardVerified);
                                    }
                                });
                                // The interaction listener is set before the result goes out, so a
                                // caller that shows at once still hears the close and verify
                                // events.
                                listener.onLoaded(new RewardResult<TTRewardVideoAd>(ad) {
                                    @Override
                                    public void show(Activity activity) {
                                        ad.showRewardVideoAd(activity);
                                    }
                                });
                            }
                        });
    }
}
