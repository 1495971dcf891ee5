/*
 * Inflates a fixed description layout for the calendar. Its one registered child opens
 * PeriodTipsActivity when tapped. The view keeps no state beyond its context and never hides or
 * changes itself.
 */
package com.selritro.busniess.period.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.base.lib.common.util.ActivityUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.period.view.activity.PeriodTipsActivity;

public class CalendarDescribeView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View tvClose;

    public CalendarDescribeView(Context context) {
        this(context, null);
    }

    public CalendarDescribeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarDescribeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.ek, this);
        tvClose = findViewById(R.id.dv);
        tvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only one child is registered, so any click reaching here opens the tips screen. The view
        // id is not checked.
        ActivityUtils.startActivity(this.context, PeriodTipsActivity.class);
    }
}
