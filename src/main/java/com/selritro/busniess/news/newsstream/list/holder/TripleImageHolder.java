/*
 * Card with a title, a row of three equal thumbnails and a source label, used for items with three
 * or more images. The constructor sizes the thumbnails once from the screen width and places them
 * by left margin inside a frame layout. bind fills in the title, label and images and sets a click
 * listener that opens the article.
 */
package com.selritro.busniess.news.newsstream.list.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.common.utils.DimenUtils;
import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsstream.color.TextColorHelper;

/**
 * 三张图的新闻卡片
 */
public class TripleImageHolder extends NewsViewHolder {

    private TextView titleView;
    private FrameLayout container;
    private ImageView thumbnail1;
    private ImageView thumbnail2;
    private ImageView thumbnail3;
    /**
     * The same three views in order, so loadImages can fill them by index.
     */
    private ImageView thumbnails[] = new ImageView[3];

    private int thumbnailWidth;
    private int thumbnailHeight;
    private SourceLabel sourceLabel;

    public static TripleImageHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.d6, parent, false);
        return new TripleImageHolder(view);
    }

    public TripleImageHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.og);
        container = itemView.findViewById(R.id.en);
        thumbnail1 = itemView.findViewById(R.id.e_);
        thumbnails[0] = thumbnail1;
        thumbnail2 = itemView.findViewById(R.id.ea);
        thumbnails[1] = thumbnail2;
        thumbnail3 = itemView.findViewById(R.id.eb);
        thumbnails[2] = thumbnail3;
        sourceLabel = SourceLabel.bindDefault(itemView);

        Context context = itemView.getContext();
        final int screenWidth = ViewUtils.getScreenWidth(context);
        final int margin = DimenUtils.dp2px(context, 3);
        // Each thumbnail gets a third of the screen width left after 15dp on both sides and two
        // 3dp gaps, and a height of two thirds of that. For example, a 1080px-wide screen at
        // density 3 gives (1080 - 90 - 18) / 3 = 324px wide and 216px high.
        thumbnailWidth = (screenWidth - DimenUtils.dp2px(context, 15) * 2 - margin * 2) / 3;
        thumbnailHeight = (int) (thumbnailWidth * (2 / 3f));

        // The container gets exactly the thumbnail height, matching the children placed inside it.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = thumbnailHeight;
        container.setLayoutParams(params);

        for (int i = 0; i < 3; i++) {
            ImageView thumb = thumbnails[i];
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) thumb.getLayoutParams();
            lp.width = thumbnailWidth;
            lp.height = thumbnailHeight;
            // The left margins step by width plus gap, which gives 0, 333 and 666px in the example
            // above.
            lp.leftMargin = (thumbnailWidth + margin) * i;
            thumb.setLayoutParams(lp);
        }
    }

    @Override
    public void bind(Context context, NewsInfo newsInfo, View.OnClickListener clickListener) {
        super.bind(context, newsInfo, clickListener);

        titleView.setText(newsInfo.getTopic());
        onUrlBound(newsInfo.getUrl());
        sourceLabel.show(newsInfo);
        // Any slot without a usable image shows the default drawable.
        loadImages(context, thumbnails, newsInfo, R.drawable.d1);

        itemView.setOnClickListener(new OpenNewsListener(context, newsInfo));
    }

    @Override
    protected void onUrlBound(String url) {
        TextColorHelper.applyTextColor(titleView, url);
    }
}
