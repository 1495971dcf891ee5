/*
 * Wraps one source bar of a news row, a container plus its text view; the two factories bind
 * different pairs of ids from the same row, so a row can hold two independent bars.
 */
package com.selritro.busniess.news.newsdetail.view.item;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.common.bean.NewsInfo;

public class NewsSourceHolder {
    private LinearLayout container;

    private TextView sourceText;

    public static NewsSourceHolder bindSourceView(View parent) {
        NewsSourceHolder holder = new NewsSourceHolder();

        holder.container = parent.findViewById(R.id.gg);
        holder.sourceText = parent.findViewById(R.id.o5);

        return holder;
    }

    public static NewsSourceHolder bindTagView(View parent) {
        NewsSourceHolder holder = new NewsSourceHolder();

        holder.container = parent.findViewById(R.id.gh);
        holder.sourceText = parent.findViewById(R.id.o6);

        return holder;
    }

    public void showSource(NewsInfo newsInfo) {
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }

        // setText runs on every call so a recycled row never keeps the previous item's source.
        sourceText.setText(newsInfo.getSrc());
    }

    public void hide() {
        // GONE rather than INVISIBLE, so a hidden bar takes no space in the row.
        container.setVisibility(View.GONE);
    }
}
