/*
 * Base holder for news stream cards that remembers the bound item for exposure tracking. It gives
 * subclasses image loading with fallbacks and a click listener that opens an article. The image
 * helpers try the item's getMimg list first, then getLbimg, then the default resource. The click
 * listener records the URL as read, calls the onUrlBound hook so the subclass can recolor its
 * title right away, and then launches the detail screen.
 */
package com.selritro.busniess.news.newsstream.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.base.lib.common.image.ImageLoader;
import com.selritro.busniess.news.common.bean.NewsImage;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsdetail.util.CachedUrlSet;
import com.selritro.busniess.news.newsdetail.web.NewsDetailLauncher;

import java.util.List;

/**
 * 新闻流 ViewHolder 基类
 */
public abstract class NewsViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set by bind and read by the adapter's attach and detach handlers; null until the first bind.
     */
    public NewsInfo newsInfo;

    public NewsViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 绑定数据。
     */
    public void bind(Context context, NewsInfo newsInfo, View.OnClickListener clickListener) {
        // Every shown subclass calls this first, so after recycling newsInfo matches the item
        // being displayed.
        this.newsInfo = newsInfo;
    }

    protected void loadImage(Context context, ImageView imageView, NewsInfo item, int defaultResId) {
        // A list falls through only when it is null or empty, starts with a null image, or its
        // first source is empty. A present source is handed to ImageLoader with the default
        // resource and counts as loaded.
        boolean loaded = loadFirstImage(context, imageView, item.getMimg(), defaultResId);
        if (!loaded) {
            loaded = loadFirstImage(context, imageView, item.getLbimg(), defaultResId);
        }
        if (!loaded) {
            imageView.setImageResource(defaultResId);
        }
    }

    private boolean loadFirstImage(Context context, ImageView imageView, List<NewsImage> images, int defaultResId) {
        if (images == null || images.isEmpty()) {
            return false;
        }
        NewsImage image = images.get(0);
        if (image == null) {
            return false;
        }
        String src = image.getSrc();
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        ImageLoader.load(context, imageView, src, defaultResId);
        return true;
    }

    protected void loadImages(Context context, ImageView[] imageViews, NewsInfo item, int defaultResId) {
        // Uses the same fallback order for a row of views; the array must hold at least three.
        boolean loaded = loadImageRow(context, imageViews, item.getMimg(), defaultResId);
        if (!loaded) {
            loaded = loadImageRow(context, imageViews, item.getLbimg(), defaultResId);
        }
        if (!loaded) {
            for (int i = 0; i < 3; i++) {
                imageViews[i].setImageResource(defaultResId);
            }
        }
    }

    /**
     * Returns true for any non-empty list, even when none of its images has a source, and each of
     * the three slots without a usable image gets the default. Example: a list with two valid
     * images loads slots 0 and 1, sets slot 2 to the default, and getLbimg is not consulted.
     */
    private boolean loadImageRow(Context context, ImageView[] imageViews, List<NewsImage> images, int defaultResId) {
        if (images == null || images.isEmpty()) {
            return false;
        }
        int count = images.size();
        for (int i = 0; i < 3; i++) {
            boolean loaded;
            if (i < count) {
                NewsImage image = images.get(i);
                loaded = loadSingleImage(context, imageViews[i], image, defaultResId);
            } else {
                loaded = false;
            }
            if (!loaded) {
                imageViews[i].setImageResource(defaultResId);
            }
        }
        return true;
    }

    private boolean loadSingleImage(Context context, ImageView imageView, NewsImage image, int defaultResId) {
        if (image == null) {
            return false;
        }
        String src = image.getSrc();
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        ImageLoader.load(context, imageView, src, defaultResId);
        return true;
    }

    /**
     * Recording the URL before calling the hook lets onUrlBound already see it as read, so a title
     * colored through TextColorHelper changes at once.
     */
    private void markRead(String url) {
        CachedUrlSet.recordUrl(url);
        onUrlBound(url);
    }

    /**
     * Empty by default; subclasses that color their title override it.
     */
    protected void onUrlBound(String url) {
    }

    /**
     * Holds the context and item from bind time, so each bind installs a fresh listener for the
     * recycled view.
     */
    protected class OpenNewsListener implements View.OnClickListener {

        private Context context;
        private NewsInfo newsInfo;

        public OpenNewsListener(Context context, NewsInfo newsInfo) {
            this.context = context;
            this.newsInfo = newsInfo;
        }

        @Override
        public void onClick(View v) {
            markRead(newsInfo.getUrl());
            NewsDetailLauncher.launch(context, newsInfo);
        }
    }
}
