/*
 * Behaves exactly like TTFeedAdNews; only its class differs, and it takes the draw ad type.
 */
package android.support.shadow.bean;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;

/**
 * A CSJ full-screen video ad ("jinriverticalvideo") as an ad item.
 */
public class TTDrawFeedAdNews extends TTFeedAdNews {

    public TTDrawFeedAdNews(TTDrawFeedAd ad) {
        super(ad);
    }
}
