/*
 * Works only on CSJ feed entries and ignores any other entity. For such an entry it registers a
 * download tracker keyed by the ad, package name, batch, position and ad id, and sets it as the
 * ad's download listener. It then registers the container and click views with the SDK and
 * forwards the click, creative click and show events to an optional listener.
 */
package android.support.shadow.utils;

import android.support.shadow.bean.TTFeedAdNews;
import android.support.shadow.interfaces.AdInteractionListener;
import android.support.shadow.model.AdConfig;
import android.support.shadow.report.AdDownloadTracker;
import android.support.shadow.report.AdTrackerRegistry;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Binds CSJ feed ads to their views: the SDK then handles their clicks and shows, and their app
 * downloads are reported (AdDownloadTracker).
 */
public class AdBindUtils {

    public static boolean isBindable(NewsEntity entity) {
        return entity instanceof TTFeedAdNews;
    }

    public static void bindAd(NewsEntity entity, ViewGroup container, View[] clickViews,
                              final AdInteractionListener listener) {
        if (!isBindable(entity)) {
            return;
        }
        TTFeedAd ad = ((TTFeedAdNews) entity).ad;
        AdConfig config = entity.requestInfo;
        // Package, batch and position go in as null when the entity lacks material or request
        // info. The registry may return no tracker, and then downloads go unreported.
        AdDownloadTracker<TTFeedAd> tracker = AdTrackerRegistry.getInstance().register(ad,
                entity.materialBean != null ? entity.materialBean.packageName : null,
                config != null ? config.batch : null, config != null ? config.posId : null, entity.getAdid());
        if (tracker != null) {
            ad.setDownloadListener(tracker);
        }
        // All given views are plain click views; the empty list registers no view for creative
        // clicks.
        ad.registerViewForInteraction(container, Arrays.asList(clickViews), new ArrayList<View>(),
                new TTFeedAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTFeedAd ad) {
                        // A null listener is allowed; the SDK still handles the click itself.
                        if (listener != null) {
                            listener.onAdClicked(view);
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTFeedAd ad) {
                        if (listener != null) {
                            listener.onCreativeClicked(view);
                        }
                    }

                    @Override
                    public void onAdShow(TTFeedAd ad) {
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }
                });
    }
}
