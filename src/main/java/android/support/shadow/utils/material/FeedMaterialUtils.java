/*
 * Copies a CSJ feed ad's title and description into a new MaterialBean, plus the address of its
 * first image.
 */
package android.support.shadow.utils.material;

import android.support.shadow.bean.MaterialBean;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import java.util.List;

public class FeedMaterialUtils {

    public static MaterialBean toMaterial(TTFeedAd ad) {
        MaterialBean material = new MaterialBean();
        material.title = ad.getTitle();
        material.description = ad.getDescription();
        List<TTImage> images = ad.getImageList();
        // No images, or a null list, leaves imageUrl unset; when there are several, only the first
        // is used.
        if (images != null && !images.isEmpty()) {
            material.imageUrl = images.get(0).getImageUrl();
        }
        return material;
    }
}
