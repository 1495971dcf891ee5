/*
 * Colors a news title by whether its URL is in the read set: recorded URLs get one color resource
 * and all others get another, so opened items look different.
 */
package com.selritro.busniess.news.newsstream.color;

import android.widget.TextView;

import com.base.business.utils.ColorUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.newsdetail.util.CachedUrlSet;

public class TextColorHelper {

    /**
     * 根据是否点击过，来设置标题的颜色。
     */
    public static void applyTextColor(TextView textView, String url) {
        if (CachedUrlSet.isCached(url)) {
            textView.setTextColor(ColorUtils.getColor(R.color.er));
        } else {
            textView.setTextColor(ColorUtils.getColor(R.color.ev));
        }
    }
}
