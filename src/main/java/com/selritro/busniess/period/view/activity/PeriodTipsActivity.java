/*
 * Static tips screen whose title bar shows a fixed string and whose back button closes it.
 */
package com.selritro.busniess.period.view.activity;

import android.os.Bundle;

import com.base.business.app.base.BaseActivity;
import com.base.business.utils.ColorUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.common.view.widget.TitleBar;

public class PeriodTipsActivity extends BaseActivity {

    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);
        titleBar = findViewById(R.id.m_);
        titleBar.setTitelText(ColorUtils.getString(R.string.is));
        // Back finishes the activity and does nothing else.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }
}
