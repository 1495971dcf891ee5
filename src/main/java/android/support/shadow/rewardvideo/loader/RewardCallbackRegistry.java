/*
 * Holds one process-wide pending callback behind synchronized accessors, so threads that set and
 * read it see the latest value.
 */
package android.support.shadow.rewardvideo.loader;

import android.support.shadow.rewardvideo.listener.RewardCallback;

/**
 * The callback of the reward video now pending; null when none is. Only the pending callback
 * hears a video's end (RewardVideoManager).
 */
public class RewardCallbackRegistry {

    /**
     * The callback is replaced, not queued: setting a new one makes the outcome of any earlier
     * request go unheard.
     */
    private static RewardCallback callback;

    public static synchronized void setCallback(RewardCallback rewardCallback) {
        callback = rewardCallback;
    }

    public static synchronized RewardCallback getCallback() {
        return callback;
    }
}
