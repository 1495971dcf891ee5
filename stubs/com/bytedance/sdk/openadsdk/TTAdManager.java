// Stand-in for the ByteDance ad SDK's TTAdManager (open_ad_sdk AAR), which no registry here serves:
// takes the app's name and id and makes ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    /**
     * Ignored here; the real manager keeps the value.
     */
    public TTAdManager setName(String name) {
        return this;
    }

    public TTAdManager setAppId(String appId) {
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
