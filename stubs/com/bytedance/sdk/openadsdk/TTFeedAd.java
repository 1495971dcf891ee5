// Stand-in for the ByteDance ad SDK's TTFeedAd (open_ad_sdk AAR), which no registry here serves:
// a feed ad whose texts and picture address come from the request's code id. Registering views
// makes their taps clicks on the ad and counts as the ad's show; nothing is downloaded.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTFeedAd {

    private final String codeId;

    TTFeedAd(String codeId) {
        this.codeId = codeId;
    }

    public String getTitle() {
        return "广告";
    }

    public String getDescription() {
        return "广告位 " + codeId;
    }

    public List<TTImage> getImageList() {
        // Every ad gets one picture of a fixed 690 by 388 size; only its address changes with the
        // code id.
        return Collections.singletonList(new TTImage("https://127.0.0.1:18443/ads/img/" + codeId + ".png", 690, 388));
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        listener.onAdShow(this);
    }

    public interface AdInteractionListener {

        void onAdClicked(View view, TTFeedAd ad);

        void onAdCreativeClick(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);
    }
}
