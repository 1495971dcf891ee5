// Stand-in for the ByteDance ad SDK's TTAdNative (open_ad_sdk AAR), which no registry here serves.
// No network: every load answers at once through the listener passed, with one ad (feed ads take
// their texts from the request's code id).
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {

    TTAdNative() {
    }

    /**
     * onError is never called here: every load succeeds with exactly one ad, and the slot's other
     * settings are ignored.
     */
    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        List<TTFeedAd> ads = new ArrayList<>();
        ads.add(new TTFeedAd(adSlot.getCodeId()));
        listener.onFeedAdLoad(ads);
    }

    public void loadDrawFeedAd(AdSlot adSlot, DrawFeedAdListener listener) {
        List<TTDrawFeedAd> ads = new ArrayList<>();
        ads.add(new TTDrawFeedAd(adSlot.getCodeId()));
        listener.onDrawFeedAdLoad(ads);
    }

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        listener.onRewardVideoAdLoad(new TTRewardVideoAd());
    }

    public interface FeedAdListener {

        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {

        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface RewardVideoAdListener {

        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }
}
