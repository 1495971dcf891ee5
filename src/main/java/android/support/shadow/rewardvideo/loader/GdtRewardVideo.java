/*
 * Loads a GDT reward video through the SDK and relays its load, close and error events to one
 * listener; show just calls showAD on the loaded ad. The SDK's reward event sets rewarded, and the
 * close event reads it, so the flag carries state between the two callbacks.
 */
package android.support.shadow.rewardvideo.loader;

import android.app.Activity;
import android.support.shadow.AppHelper;
import android.support.shadow.model.AdConfig;
import android.support.shadow.rewardvideo.listener.RewardLoadListener;
import android.support.shadow.rewardvideo.result.RewardResult;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * GDT reward video: the reward counts when the SDK granted it by the time the video closes.
 */
public class GdtRewardVideo {

    private RewardVideoAD rewardVideoAD;
    /**
     * Starts false and is only ever set to true, by onReward.
     */
    private boolean rewarded;

    public void load(AdConfig config, final RewardLoadListener<RewardVideoAD> listener) {
        // onADLoad reads rewardVideoAD, which this line assigns before loadAD runs, so the result
        // wraps the ad that loaded.
        rewardVideoAD = new RewardVideoAD(AppHelper.getContext(), config.appId, config.posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                listener.onLoaded(new RewardResult<RewardVideoAD>(rewardVideoAD) {
                    @Override
                    public void show(Activity activity) {
                        ad.showAD();
                    }
                });
            }

            @Override
            public void onADShow() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onReward() {
                rewarded = true;
            }

            @Override
            public void onADClose() {
                listener.onComplete(rewarded);
            }

            @Override
            public void onError(AdError error) {
                // Code and message are joined by a space: code 12 with message m becomes "12 m".
                listener.onError(error.getErrorCode() + " " + error.getErrorMsg());
            }
        });
        rewardVideoAD.loadAD();
    }
}
