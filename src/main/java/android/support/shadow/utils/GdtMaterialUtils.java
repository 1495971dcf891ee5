/*
 * Copies a GDT native ad's title, description and image address into a new MaterialBean; the other
 * fields keep their defaults.
 */
package android.support.shadow.utils;

import android.support.shadow.bean.MaterialBean;

import com.qq.e.ads.nativ.NativeUnifiedADData;

public class GdtMaterialUtils {

    public static MaterialBean toMaterial(NativeUnifiedADData ad) {
        MaterialBean material = new MaterialBean();
        material.title = ad.getTitle();
        material.description = ad.getDesc();
        material.imageUrl = ad.getImgUrl();
        return material;
    }
}
