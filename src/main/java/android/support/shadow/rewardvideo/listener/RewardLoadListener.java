/*
 * Implemented by whoever starts a source loader; T is the loaded ad object that the result
 * carries.
 */
package android.support.shadow.rewardvideo.listener;

import android.support.shadow.rewardvideo.result.RewardResult;

/**
 * Load and play events of one reward video source: loaded (ready to show), played to its end
 * (with the reward earned or not), or failed.
 */
public interface RewardLoadListener<T> {

    void onLoaded(RewardResult<T> result);

    void onComplete(boolean finish);

    void onError(String error);
}
