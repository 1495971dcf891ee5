/*
 * Loads a reward video through DspRewardVideo for configs that AdProvider.dispatch sends down the
 * server API path, and relays the loader's events to the dispatch Callback, each guarded against a
 * null callback. Before onSuccess, a loaded result is stamped with the current time and the source
 * "dsp". The loader's error text is dropped, because Callback.onError takes no argument.
 */
package android.support.shadow.rewardvideo.provider;

import android.support.shadow.model.AdConfig;
import android.support.shadow.rewardvideo.listener.RewardLoadListener;
import android.support.shadow.rewardvideo.loader.DspRewardVideo;
import android.support.shadow.rewardvideo.result.RewardResult;

public class DspProvider extends AdProvider<DspRewardVideo> {
    @Override
    public void load(final AdConfig config, final Callback callback) {
        DspRewardVideo dspRewardVideo = new DspRewardVideo(config);
        dspRewardVideo.load(new RewardLoadListener<DspRewardVideo>() {
            @Override
            public void onLoaded(RewardResult<DspRewardVideo> result) {
                // stampResult edits the same result object in place, so this reassignment only
                // keeps the reference.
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

    public RewardResult stampResult(RewardResult<DspRewardVideo> rewardResult, AdConfig config) {
        rewardResult.loadTime = System.currentTimeMillis();
        // The source is fixed to "dsp" even when config.source was "dsp2" or "union", so the three
        // server sources look the same downstream.
        rewardResult.source = "dsp";
        return rewardResult;
    }

}
