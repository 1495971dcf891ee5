/*
 * Linear layout whose content comes entirely from inflating R.layout.f1 into itself at
 * construction.
 */
package com.selritro.busniess.period.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qsmm.taxingqiu.R;

public class PeriodTipsTitleView extends LinearLayout {

    private Context context;

    public PeriodTipsTitleView(Context context) {
        this(context, null);
    }

    public PeriodTipsTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeriodTipsTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated views as children of this layout.
        inflate(this.context, R.layout.f1, this);

    }
}
