// Stand-in for the GDT ad SDK's RewardVideoAD (GDTSDK AAR), which no registry here serves.
// No network and no video: loadAD answers at once through the listener passed, and showAD runs the
// callbacks at once, in order (shown, video complete, reward, closed).
package com.qq.e.ads.rewardvideo;

import android.content.Context;

public class RewardVideoAD {

    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        listener.onADLoad();
    }

    public void showAD() {
        listener.onADShow();
        listener.onVideoComplete();
        listener.onReward();
        listener.onADClose();
    }
}
