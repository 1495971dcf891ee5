// Stand-in for the GDT ad SDK's NativeUnifiedADData (GDTSDK AAR), which no registry here serves:
// one native ad whose texts and picture address come from the request's position id. Binding it
// to a container makes taps on the click views clicks on the ad and counts as its exposure. It is
// no app download, so its app status stays 0.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {

    private final String posId;
    private NativeADEventListener listener;

    NativeUnifiedADData(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return "广告";
    }

    public String getDesc() {
        return "广告位 " + posId;
    }

    public String getImgUrl() {
        return "https://127.0.0.1:18443/ads/img/" + posId + ".png";
    }

    public int getAppStatus() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /**
     * Set the event listener before this call: exposure is reported only here, at once, so a
     * listener set later never gets it.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
        }
        if (listener != null) {
            listener.onADExposed();
        }
    }
}
