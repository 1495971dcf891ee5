/*
 * Builds or reuses a list row for a single-image news item, keeping its views in a holder stored
 * as the row's tag. On each bind it measures the title against the width left beside the picture
 * and, by the resulting line count, shows one of two source bars and hides the other; it then
 * loads the first image and attaches the shared click listener.
 */
package com.selritro.busniess.news.newsdetail.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.common.image.ImageLoader;
import com.base.lib.common.utils.DimenUtils;
import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsdetail.callback.NewsInfoCallback;
import com.selritro.busniess.news.newsdetail.model.ApiResponse;

/**
 * 单图新闻
 */
public class ImageNewsItemHolder extends NewsItemViews {
    private TextView titleView;
    private ImageView imageView;

    private NewsSourceHolder summaryHolder;
    private NewsSourceHolder sourceHolder;

    public static View getView(Context context, ApiResponse apiResponse, View viewCache, ViewGroup parent, NewsInfoCallback listener) {
        View view;
        ImageNewsItemHolder holder;

        if (viewCache == null) { // 检查listview是否有可用的视图
            view = LayoutInflater.from(context).inflate(R.layout.d0, parent, false);

            holder = new ImageNewsItemHolder();
            holder.titleView = view.findViewById(R.id.og);
            holder.imageView = view.findViewById(R.id.e9);
            holder.summaryHolder = NewsSourceHolder.bindSourceView(view);
            holder.sourceHolder = NewsSourceHolder.bindTagView(view);

            view.setTag(holder);
        } else { // 有可用视图，复用之
            view = viewCache;
            // A recycled view must have been built by this method, or the cast of its tag fails.
            holder = (ImageNewsItemHolder) view.getTag();
        }

        Object object = apiResponse.getPayload();
        // A payload that isn't a NewsInfo leaves the row with whatever it showed before.
        if (object instanceof NewsInfo) {
            NewsInfo newsInfo = (NewsInfo) object;

            holder.titleView.setText(newsInfo.getTopic());

            int screenWidth = ViewUtils.getScreenWidth(context);

            int imageWidth = DimenUtils.dp2px(context, 112);
            int margin = DimenUtils.dp2px(context, 3 * 15);

            // For example, with a 1080px screen and conversions of 336px and 135px, the text area
            // is 1080 - 336 - 135 = 609px.
            int textAreaWidth = screenWidth - imageWidth - margin; // 文字区域的宽度
            int widthSpec = View.MeasureSpec.makeMeasureSpec(textAreaWidth, View.MeasureSpec.AT_MOST); // 根据文字区域的宽度重新计算标题的行数
            int heightSpec = View.MeasureSpec.makeMeasureSpec(textAreaWidth, View.MeasureSpec.UNSPECIFIED);
            // Measuring here gives the TextView a layout at this width, so getLineCount reflects
            // the wrap of this title rather than of a previous bind.
            holder.titleView.measure(widthSpec, heightSpec);

            int lines = holder.titleView.getLineCount();
            if (lines >= 3) {
                holder.summaryHolder.showSource(newsInfo); // 标题三行及以上时使用第一个来源栏
                holder.sourceHolder.hide(); // 隐藏第二个来源栏
            } else {
                holder.summaryHolder.hide(); // 隐藏第一个来源栏
                holder.sourceHolder.showSource(newsInfo); // 使用第二个来源栏
            }

            // With no images the placeholder is shown, so a recycled view drops its previous
            // picture.
            if (newsInfo.getMimg() != null && newsInfo.getMimg().size() > 0) {
                String url = newsInfo.getMimg().get(0).getSrc();
                ImageLoader.load(context, holder.imageView, url, R.drawable.d1); // 显示图片
            } else {
                ImageLoader.load(context, holder.imageView, null, R.drawable.d1);
            }

            // A new listener is attached on every bind so a recycled row opens its current item.
            view.setOnClickListener(new NewsItemClickListener(context, newsInfo, listener));
        }

        return view;
    }
}
