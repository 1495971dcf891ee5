/*
 * Pairs a container with the text view that shows an item's source, found through one of two id
 * sets in a card layout. This lets one card hold both a default label and a compact label and
 * switch between them.
 */
package com.selritro.busniess.news.newsstream.list.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.common.bean.NewsInfo;

/**
 * 新闻来源
 */
public class SourceLabel {

    private TextView sourceText;
    private LinearLayout container;

    public static SourceLabel bindDefault(View root) {
        SourceLabel label = new SourceLabel();
        label.container = root.findViewById(R.id.gg);
        label.sourceText = root.findViewById(R.id.o5);
        return label;
    }

    public static SourceLabel bindCompact(View root) {
        SourceLabel label = new SourceLabel();
        label.container = root.findViewById(R.id.gh);
        label.sourceText = root.findViewById(R.id.o6);
        return label;
    }

    public void show(NewsInfo newsInfo) {
        // Visibility is set only when it changes, but the text is always updated for the newly
        // bound item.
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
        sourceText.setText(newsInfo.getSrc());
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }
}
