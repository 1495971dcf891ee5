/*
 * Opens NewsDetailActivity for one item, passing the NewsInfo as a Serializable extra under
 * "key_news_info", the key the activity must read it back with.
 */
package com.selritro.busniess.news.newsdetail.web;

import android.content.Context;
import android.os.Bundle;

import com.base.lib.common.util.ActivityUtils;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsdetail.view.activity.NewsDetailActivity;

public class NewsDetailLauncher {

    public static void launch(Context context, NewsInfo newsInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_news_info", newsInfo);
        ActivityUtils.startActivity(context, NewsDetailActivity.class, bundle);
    }

}
