/*
 * Draw feed ads are mapped exactly like feed ads, since the call passes them to the feed mapper.
 */
package android.support.shadow.utils.material;

import android.support.shadow.bean.MaterialBean;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;

public class DrawFeedMaterialUtils {

    public static MaterialBean toMaterial(TTDrawFeedAd ad) {
        return FeedMaterialUtils.toMaterial(ad);
    }
}
