/*
 * Loads a reward video through GdtRewardVideo for the "gdtsdk" source and relays load, completion
 * and error events to the AdProvider Callback, each guarded against a null callback. Before
 * onSuccess, the result gets the load time and the config's own source string. The loader's error
 * message is not passed on.
 */
package android.support.shadow.rewardvideo.provider;

import android.support.shadow.model.AdConfig;
import android.support.shadow.rewardvideo.listener.RewardLoadListener;
import android.support.shadow.rewardvideo.loader.GdtRewardVideo;
import android.support.shadow.rewardvideo.result.RewardResult;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

public class GdtProvider extends AdProvider<RewardVideoAD> {
    @Override
    public void load(final AdConfig config, final Callback callback) {
        // Unlike DspRewardVideo, this loader takes the config in load rather than in its
        // constructor.
        GdtRewardVideo gdtRewardVideo = new GdtRewardVideo();
        gdtRewardVideo.load(config, new RewardLoadListener<RewardVideoAD>() {

            @Override
            public void onLoaded(RewardResult<RewardVideoAD> result) {
                result = stampResult(result, config);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onComplete(boolean finish) {
                if (callback != null) {
                    callback.onComplete(finish);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    public RewardResult stampResult(RewardResult<RewardVideoAD> rewardResult, AdConfig config) {
        rewardResult.loadTime = System.currentTimeMillis();
        // Copies config.source as it is, so a "gdtsdk" dispatch yields the source "gdtsdk".
        rewardResult.source = config.source;
        return rewardResult;
    }
}
