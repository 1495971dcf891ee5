/*
 * Receives the single outcome of one reward video request, reported by the manager.
 */
package android.support.shadow.rewardvideo.listener;

/**
 * The end of a reward video: onFinish tells whether the reward is earned, onFail that no video
 * could be shown (1: no video for this place, 2: every source failed).
 */
public interface RewardCallback {

    void onFinish(boolean isDone);

    void onFail(int errorCode);
}
