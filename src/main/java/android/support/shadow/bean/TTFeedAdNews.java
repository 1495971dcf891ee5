/*
 * Wraps an SDK feed ad as a feed item: the title becomes the topic, and every ad image becomes a
 * picture entry that keeps its own width and height.
 */
package android.support.shadow.bean;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.selritro.busniess.news.newsstream.bean.Image;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A CSJ feed ad ("jinrisdk") as an ad item. Its views are registered with the SDK (AdBindUtils).
 */
public class TTFeedAdNews extends NewsEntity {

    public final TTFeedAd ad;

    public TTFeedAdNews(TTFeedAd ad) {
        this.ad = ad;
        setTopic(ad.getTitle());
        List<Image> images = new ArrayList<>();
        // A null image list leaves the item with an empty picture list rather than none.
        if (ad.getImageList() != null) {
            for (TTImage image : ad.getImageList()) {
                images.add(new Image(image.getImageUrl(), image.getWidth(), image.getHeight()));
            }
        }
        setLbimg(images);
    }
}
