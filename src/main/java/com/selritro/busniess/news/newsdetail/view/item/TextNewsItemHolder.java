/*
 * Builds or reuses a list row for a text-only news item: a new row is inflated and its title and
 * source views are kept in a holder set as the view's tag, a recycled row gets its holder back
 * from the tag, and then the title, source bar and click listener are bound from the payload.
 */
package com.selritro.busniess.news.newsdetail.view.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsdetail.callback.NewsInfoCallback;
import com.selritro.busniess.news.newsdetail.model.ApiResponse;

/**
 * 文字新闻
 */
public class TextNewsItemHolder extends NewsItemViews {
    private TextView titleView;

    private NewsSourceHolder sourceHolder;

    public static View getView(Context context, ApiResponse apiResponse, View viewCache, ViewGroup parent, NewsInfoCallback listener) {
        View view;
        TextNewsItemHolder holder;

        if (viewCache == null) { // 检查listview是否有可用的视图
            view = LayoutInflater.from(context).inflate(R.layout.cz, parent, false);

            holder = new TextNewsItemHolder();
            holder.titleView = view.findViewById(R.id.og);
            holder.sourceHolder = NewsSourceHolder.bindSourceView(view);

            view.setTag(holder);
        } else { // 有可用视图，复用之
            view = viewCache;
            // The cached view must come from this method; a tag of another holder type makes this
            // cast throw.
            holder = (TextNewsItemHolder) view.getTag();
        }

        Object object = apiResponse.getPayload();
        // Other payload types return the row unchanged.
        if (object instanceof NewsInfo) {
            NewsInfo newsInfo = (NewsInfo) object;

            holder.titleView.setText(newsInfo.getTopic());
            holder.sourceHolder.showSource(newsInfo);

            view.setOnClickListener(new NewsItemClickListener(context, newsInfo, listener));
        }

        return view;
    }
}
