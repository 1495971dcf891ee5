/*
 * Builds a LinearLayout whose content comes from a layout inflated into itself on construction;
 * show() then makes the inner container visible, and nothing here hides it again.
 */
package com.selritro.busniess.news.newsdetail.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.qsmm.taxingqiu.R;

public class NewsDetailTipView extends LinearLayout {
    private Context context;

    private LinearLayout container;

    public NewsDetailTipView(Context context) {
        this(context, null);
    }

    public NewsDetailTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsDetailTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ey, this, true);

        // findViewById searches the freshly inflated children, so this must follow the inflate
        // call or container stays null and show() throws.
        container = findViewById(R.id.g9);
    }

    public void show() {
        container.setVisibility(VISIBLE);
    }
}
