/*
 * Text-only card used when an item has no images: it shows the title, colored by read state, and
 * the source label. Tapping it opens the article and ignores the adapter's shared listener.
 */
package com.selritro.busniess.news.newsstream.list.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsstream.color.TextColorHelper;

/**
 * 仅有标题的新闻布局
 */
public class TitleOnlyHolder extends NewsViewHolder {

    private TextView titleView;
    private SourceLabel sourceLabel;

    public static TitleOnlyHolder create(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.d4, parent, false);
        return new TitleOnlyHolder(root);
    }

    public TitleOnlyHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.og);
        sourceLabel = SourceLabel.bindDefault(itemView);
    }

    @Override
    public void bind(Context context, NewsInfo newsInfo, final View.OnClickListener clickListener) {
        super.bind(context, newsInfo, clickListener);
        titleView.setText(newsInfo.getTopic());
        onUrlBound(newsInfo.getUrl());
        sourceLabel.show(newsInfo);
        // A new listener is made on each bind so it carries the current item; otherwise a recycled
        // view would open the article it showed before.
        itemView.setOnClickListener(new OpenNewsListener(context, newsInfo));
    }

    @Override
    protected void onUrlBound(String url) {
        TextColorHelper.applyTextColor(titleView, url);
    }
}
