/*
 * Inflates a footer layout into this LinearLayout when built and holds its inner container; show()
 * is the one way this class changes that container, setting it visible.
 */
package com.selritro.busniess.news.newsdetail.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.qsmm.taxingqiu.R;

public class NewsFooterView extends LinearLayout {
    private Context context;

    private LinearLayout container;

    public NewsFooterView(Context context) {
        this(context, null);
    }

    public NewsFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both chain here, so every instance inflates its
     * layout exactly once.
     */
    public NewsFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.f0, this, true);

        container = findViewById(R.id.g9);
    }

    public void show() {
        container.setVisibility(VISIBLE);
    }
}
