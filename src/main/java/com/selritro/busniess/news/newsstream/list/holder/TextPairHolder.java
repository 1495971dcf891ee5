/*
 * Holder for adapter view type 4. It stores the bound item and sends taps on the whole card to the
 * adapter's shared click listener instead of opening an article itself.
 */
package com.selritro.busniess.news.newsstream.list.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.common.bean.NewsInfo;

/**
 * 新闻行之间的分割线
 */
public class TextPairHolder extends NewsViewHolder {

    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout container;

    public static TextPairHolder create(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.d2, parent, false);
        return new TextPairHolder(root);
    }

    public TextPairHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.gz);
        titleView = itemView.findViewById(R.id.lx);
        subtitleView = itemView.findViewById(R.id.ly);
    }

    @Override
    public void bind(Context context, NewsInfo newsInfo, View.OnClickListener clickListener) {
        super.bind(context, newsInfo, clickListener);
        // A null listener from the adapter leaves the card with no click handler.
        itemView.setOnClickListener(clickListener);
    }
}
