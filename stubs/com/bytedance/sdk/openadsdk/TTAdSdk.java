// Stand-in for the ByteDance (CSJ/Pangle) ad SDK entry TTAdSdk (open_ad_sdk AAR), which no
// registry here serves. No network: its ads are made on the spot (see TTAdNative).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static final TTAdManager AD_MANAGER = new TTAdManager();

    /**
     * Empty; the real init starts the SDK.
     */
    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
