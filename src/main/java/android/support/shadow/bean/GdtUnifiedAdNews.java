/*
 * Wraps an SDK native ad as a feed item so list code can treat it like news: the ad's title
 * becomes the topic and its one image URL the only picture.
 */
package android.support.shadow.bean;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.selritro.busniess.news.newsstream.bean.Image;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.Collections;

/**
 * A GDT native ad ("gdtsdk") as an ad item. It is shown in a NativeAdContainer (NativeAdBinder).
 */
public class GdtUnifiedAdNews extends NewsEntity {

    public final NativeUnifiedADData ad;

    public GdtUnifiedAdNews(NativeUnifiedADData ad) {
        this.ad = ad;
        setTopic(ad.getTitle());
        // The picture is given size 0 by 0 because only its URL is taken from the ad.
        setLbimg(Collections.singletonList(new Image(ad.getImgUrl(), 0, 0)));
    }
}
