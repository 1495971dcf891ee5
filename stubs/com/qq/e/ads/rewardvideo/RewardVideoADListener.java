// Stand-in for the GDT ad SDK's RewardVideoADListener (GDTSDK AAR), which no registry here serves:
// load and playback events of a reward video.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {

    void onADLoad();

    void onADShow();

    void onVideoComplete();

    void onReward();

    void onADClose();

    void onError(AdError error);
}
