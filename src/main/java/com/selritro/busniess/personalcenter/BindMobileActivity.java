/*
 * A page that hosts the shared mobile login form under a titled bar whose back button just
 * finishes the page. onCreate sets up the title and back button and then shows the form. onDestroy
 * cancels the form's countdown, so the form view must already have been found in onCreate by then.
 */
package com.selritro.busniess.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.base.business.app.base.BaseActivity;
import com.base.lib.common.util.ActivityUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.view.widget.MobileLoginView;
import com.selritro.common.view.widget.TitleBar;

/**
 * 绑定手机号：MobileLoginView 的短信表单。游客绑定手机，成功后表单结束本页
 */
public class BindMobileActivity extends BaseActivity {

    private MobileLoginView mobileLoginView;

    /**
     * Starts the page with no extras; all its input comes from the form.
     */
    public static void start(Context context) {
        ActivityUtils.startActivity(context, BindMobileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        TitleBar titleBar = findViewById(R.id.bind_title);
        titleBar.setTitelText(getString(R.string.bind_title));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        mobileLoginView = findViewById(R.id.bind_form);
        mobileLoginView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the form's countdown after super.onDestroy, so it does not outlive the page.
        mobileLoginView.cancelCountDown();
    }
}
