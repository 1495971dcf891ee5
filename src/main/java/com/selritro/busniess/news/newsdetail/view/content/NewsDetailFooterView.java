/*
 * A LinearLayout that inflates its own layout into itself when constructed and keeps the inner
 * container found there, so a caller can reveal it later with show(); until then the container
 * keeps whatever visibility the layout declares.
 */
package com.selritro.busniess.news.newsdetail.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.qsmm.taxingqiu.R;

public class NewsDetailFooterView extends LinearLayout {
    private Context context;

    private LinearLayout container;

    public NewsDetailFooterView(Context context) {
        this(context, null);
    }

    public NewsDetailFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsDetailFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children are added to this view directly and the
        // returned view is not needed.
        LayoutInflater.from(context).inflate(R.layout.ez, this, true);

        container = findViewById(R.id.g9);
    }

    public void show() {
        container.setVisibility(VISIBLE);
    }
}
