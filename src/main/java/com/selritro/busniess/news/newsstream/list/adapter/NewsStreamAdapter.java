/*
 * RecyclerView adapter for the news stream that picks one of four card layouts for each item from
 * its type field and image count. It binds every card through the shared NewsViewHolder bind call
 * and reports exposure when normal news cards enter or leave the screen. The list is stored by
 * reference, not copied. The one click listener set through setClickListener is handed to every
 * holder at bind time, and each holder decides whether to use it.
 */
package com.selritro.busniess.news.newsstream.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selritro.busniess.news.common.report.ExposureTracker;
import com.selritro.busniess.news.common.bean.NewsImage;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsstream.list.holder.NewsViewHolder;
import com.selritro.busniess.news.newsstream.list.holder.PlaceholderHolder;
import com.selritro.busniess.news.newsstream.list.holder.SingleImageHolder;
import com.selritro.busniess.news.newsstream.list.holder.TextPairHolder;
import com.selritro.busniess.news.newsstream.list.holder.TitleOnlyHolder;
import com.selritro.busniess.news.newsstream.list.holder.TripleImageHolder;

import java.util.List;

public class NewsStreamAdapter extends RecyclerView.Adapter<NewsViewHolder> {

    private Context context;
    private List<NewsInfo> items;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public NewsStreamAdapter(Context context, List<NewsInfo> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    // 视图类型：1 仅标题，2 单图，3 三图，4 分割线
    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 to 4 falls back to a placeholder holder.
        NewsViewHolder holder = null;
        switch (viewType) {
            case 1:
                holder = TitleOnlyHolder.create(inflater, parent);
                break;

            case 2:
                holder = SingleImageHolder.create(inflater, parent);
                break;

            case 3:
                holder = TripleImageHolder.create(inflater, parent);
                break;
            case 4:
                holder = TextPairHolder.create(inflater, parent);
                break;
        }
        if (holder == null) {
            holder = PlaceholderHolder.create(inflater, parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        // The base bind call also stores the item on the holder, where the attach and detach
        // handlers below read it.
        NewsInfo item = items.get(position);
        holder.bind(context, item, clickListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item with two images gets type 2, and one with three or more gets type 3.
        // The divider type string is checked before the images, so such an item is type 4 whatever
        // images it has.
        NewsInfo item = items.get(position);
        if ("divider_flag".equals(item.getType())) {
            return 4;
        }
        List<NewsImage> images = item.getMimg();
        if (images == null || images.size() == 0) {
            return 1;
        }
        if (images.size() < 3) {
            return 2;
        }
        return 3;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        if (items == null || items.size() == 0) {
            return 0;
        }
        return items.size();
    }

    /**
     * Holders bound earlier keep the listener they received, so setting a new listener only
     * affects later binds.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 统计进入屏幕
     */
    @Override
    public void onViewAttachedToWindow(NewsViewHolder holder) {
        // Only items marked as normal news are tracked; NewsStreamCache.decorateNews sets that
        // mark on each item it loads.
        if (holder == null) {
            return;
        }
        NewsInfo newsInfo = holder.newsInfo;
        if (newsInfo == null) {
            return;
        }
        if (newsInfo.getIsNormalNews() == NewsInfo.NORMAL_NEWS) {
            ExposureTracker.onScreen(newsInfo);
        }
    }

    /**
     * 统计离开屏幕
     */
    @Override
    public void onViewDetachedFromWindow(NewsViewHolder holder) {
        // Mirrors the attach handler, so each tracked item reported on screen is also reported
        // when it leaves.
        if (holder == null) {
            return;
        }
        NewsInfo newsInfo = holder.newsInfo;
        if (newsInfo == null) {
            return;
        }
        if (newsInfo.getIsNormalNews() == NewsInfo.NORMAL_NEWS) {
            ExposureTracker.onCancelScreen(newsInfo);
        }
    }
}
