/*
 * Displays the current account: avatar, nickname, mobile number and invite code. The views are
 * looked up once in onCreate, and showAccount refills them from the account manager on every
 * onResume. Changes made while the page was covered therefore show up when it returns.
 */
package com.selritro.busniess.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.base.BaseActivity;
import com.base.business.common.view.widget.CircularWithBoxImage;
import com.base.lib.common.image.ImageLoader;
import com.base.lib.common.util.ActivityUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.common.view.widget.TitleBar;

/**
 * 个人中心：当前账号的头像、昵称、手机号和邀请码
 */
public class PersonalCenterActivity extends BaseActivity {

    private CircularWithBoxImage avatarImage;
    private TextView nicknameText;
    private TextView mobileText;
    private TextView inviteCodeText;

    public static void start(Context context) {
        ActivityUtils.startActivity(context, PersonalCenterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        TitleBar titleBar = findViewById(R.id.pc_title);
        titleBar.setTitelText(getString(R.string.pc_title));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        avatarImage = findViewById(R.id.pc_avatar);
        nicknameText = findViewById(R.id.pc_nickname);
        mobileText = findViewById(R.id.pc_mobile);
        inviteCodeText = findViewById(R.id.pc_invite_code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilled on each resume rather than once in onCreate, so coming back from another page
        // picks up any account change.
        showAccount();
    }

    private void showAccount() {
        AccountManager accountManager = AccountManager.getInstance(this);
        LoginInfo info = accountManager.getPreferredLoginInfo();
        // Without a preferred login info, the nickname and avatar keep whatever they showed; the
        // mobile number and invite code below are still read.
        if (info != null) {
            nicknameText.setText(info.getNickname());
            ImageLoader.load(this, avatarImage, info.getFigureurl(), R.drawable.it);
        }
        String mobile = accountManager.getMobile();
        // A null or empty number shows the unbound text instead of a blank.
        mobileText.setText(TextUtils.isEmpty(mobile) ? getString(R.string.pc_mobile_unbound) : mobile);
        // The invite code is set exactly as returned, with no empty check.
        inviteCodeText.setText(accountManager.getInviteCode());
    }
}
