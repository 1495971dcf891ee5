/*
 * Card with a title, one thumbnail and a source label that sits either beside or below the title,
 * depending on how many lines the title takes. The constructor works out once per holder the width
 * left for the title. bind measures the title against that width, shows the top or the compact
 * label, loads the first image and sets a click listener that opens the article.
 */
package com.selritro.busniess.news.newsstream.list.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.common.utils.DimenUtils;
import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsstream.color.TextColorHelper;

/**
 * 只有一张图的新闻卡片
 */
public class SingleImageHolder extends NewsViewHolder {

    private TextView titleView;
    private ImageView thumbnail;
    private SourceLabel topSourceLabel;
    private SourceLabel bottomSourceLabel;

    private int thumbnailWidth;

    /**
     * The width spec is AT_MOST the screen width minus 112dp for the thumbnail and 45dp of
     * padding; on a 360dp-wide screen the title gets at most 203dp.
     */
    private int titleWidthSpec;
    private int titleHeightSpec;

    public static SingleImageHolder create(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.d5, parent, false);
        return new SingleImageHolder(root);
    }

    public SingleImageHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.og);
        thumbnail = itemView.findViewById(R.id.e9);
        topSourceLabel = SourceLabel.bindDefault(itemView);
        bottomSourceLabel = SourceLabel.bindCompact(itemView);

        final Context context = itemView.getContext();
        int screenWidth = ViewUtils.getScreenWidth(context);
        thumbnailWidth = DimenUtils.dp2px(context, 112);
        int padding = DimenUtils.dp2px(context, 45);
        int titleMaxWidth = screenWidth - (padding + thumbnailWidth);
        titleWidthSpec = View.MeasureSpec.makeMeasureSpec(titleMaxWidth, View.MeasureSpec.AT_MOST);
        titleHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void bind(Context context, NewsInfo newsInfo, View.OnClickListener clickListener) {
        super.bind(context, newsInfo, clickListener);
        titleView.setText(newsInfo.getTopic());
        onUrlBound(newsInfo.getUrl());

        // Measuring here gives a line count before layout. At three or more lines the top label is
        // used, otherwise the compact one, and exactly one of the two stays visible.
        titleView.measure(titleWidthSpec, titleHeightSpec);
        if (titleView.getLineCount() >= 3) {
            topSourceLabel.show(newsInfo);
            bottomSourceLabel.hide();
        } else {
            topSourceLabel.hide();
            bottomSourceLabel.show(newsInfo);
        }

        loadImage(context, thumbnail, newsInfo, R.drawable.d1);
        itemView.setOnClickListener(new OpenNewsListener(context, newsInfo));
    }

    @Override
    protected void onUrlBound(String url) {
        TextColorHelper.applyTextColor(titleView, url);
    }
}
