/*
 * Binds only GDT unified native entries and returns on any other entry untouched. It registers a
 * download tracker for the ad, then sets an event listener that passes clicks to an optional
 * listener and status changes to the tracker. It binds the container last, with the given logo
 * position and click views.
 */
package android.support.shadow.utils;

import android.content.Context;
import android.support.shadow.bean.GdtUnifiedAdNews;
import android.support.shadow.interfaces.AdClickListener;
import android.support.shadow.model.AdConfig;
import android.support.shadow.report.AdDownloadTracker;
import android.support.shadow.report.AdTrackerRegistry;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

/**
 * Binds GDT native ads to their NativeAdContainer: the SDK then handles their clicks and
 * exposure, puts its logo at logoParams, and their app downloads are reported.
 */
public class NativeAdBinder {

    public static void bindAd(Context context, NewsEntity entity, List<View> clickViews,
                              NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                              final AdClickListener listener) {
        if (!(entity instanceof GdtUnifiedAdNews)) {
            return;
        }
        NativeUnifiedADData ad = ((GdtUnifiedAdNews) entity).ad;
        AdConfig config = entity.requestInfo;
        // Final so the listener below can read it. It is null when the registry returns none, and
        // status changes are then dropped. Missing material or request info sends nulls for
        // package, batch and position.
        final AdDownloadTracker<NativeUnifiedADData> tracker = AdTrackerRegistry.getInstance().register(ad,
                entity.materialBean != null ? entity.materialBean.packageName : null,
                config != null ? config.batch : null, config != null ? config.posId : null, entity.getAdid());
        // Exposure and error events are received but not acted on.
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
            }

            @Override
            public void onADClicked() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onADError(AdError error) {
            }

            @Override
            public void onADStatusChanged() {
                if (tracker != null) {
                    tracker.onADStatusChanged();
                }
            }
        });
        // Called after the listener is set, so events raised by the binding already reach it.
        ad.bindAdToView(context, container, logoParams, clickViews);
    }
}
