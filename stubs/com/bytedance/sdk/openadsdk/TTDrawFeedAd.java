// Stand-in for the ByteDance ad SDK's TTDrawFeedAd (open_ad_sdk AAR), which no registry here
// serves: the full-screen (draw) kind of feed ad.
package com.bytedance.sdk.openadsdk;

public class TTDrawFeedAd extends TTFeedAd {

    TTDrawFeedAd(String codeId) {
        super(codeId);
    }
}
