/*
 * Loads a reward video through TtRewardVideo and relays its events to the AdProvider Callback,
 * tolerating a null callback and dropping the loader's error text. AdProvider registers one shared
 * instance under both "jinrisdk" and "toutiaosdkmb", so both sources take this same path.
 */
package android.support.shadow.rewardvideo.provider;

import android.support.shadow.model.AdConfig;
import android.support.shadow.rewardvideo.listener.RewardLoadListener;
import android.support.shadow.rewardvideo.loader.TtRewardVideo;
import android.support.shadow.rewardvideo.result.RewardResult;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public class TtProvider extends AdProvider<TTRewardVideoAd> {

    @Override
    public void load(final AdConfig config, final Callback callback) {
        TtRewardVideo ttRewardVideo = new TtRewardVideo();
        ttRewardVideo.load(config, new RewardLoadListener<TTRewardVideoAd>() {
            @Override
            public void onLoaded(RewardResult<TTRewardVideoAd> result) {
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

    /**
     * Sets only loadTime and leaves source as the loader produced it, whereas the Dsp and Gdt
     * providers overwrite it.
     */
    public RewardResult stampResult(RewardResult<TTRewardVideoAd> result, AdConfig config) {
        result.loadTime = System.currentTimeMillis();
        return result;
    }

}
