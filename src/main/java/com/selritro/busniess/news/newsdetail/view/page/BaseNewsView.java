/*
 * Base for the article page views: keeps the hosting Activity and the bound NewsInfo, and gives
 * bindNews and onDestroy as hooks that subclasses override.
 */
package com.selritro.busniess.news.newsdetail.view.page;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.selritro.busniess.news.common.bean.NewsInfo;

public class BaseNewsView extends LinearLayout {

    protected Activity activity;
    protected NewsInfo newsInfo;

    public BaseNewsView(Context context) {
        super(context);
        attachActivity(context);
    }

    private void attachActivity(Context context) {
        // The constructor's context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    protected void setNewsInfo(NewsInfo newsInfo) {
        this.newsInfo = newsInfo;
    }

    public void bindNews(NewsInfo newsInfo) {
        setNewsInfo(newsInfo);
    }

    public void onDestroy() {}
}
