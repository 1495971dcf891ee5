/*
 * Login screen offering WeChat login and an embedded SMS form, both gated on an agreement
 * checkbox. onCreate finds the views, reads login_from and url from the Intent, then binds the
 * clicks. The MobileLoginView success callback and the WeChat LoginCallback both end in
 * onLoginSuccess, which opens a follow-up page chosen by login_from and then finishes. A single
 * LoadingDialog is created lazily and shown or dismissed through showLoading and hideLoading,
 * which do nothing once the activity is destroyed.
 */
package com.selritro.busniess.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.business.UrlConstants;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.base.BaseActivity;
import com.base.business.common.util.Logger;
import com.base.business.common.view.dialog.LoadingDialog;
import com.base.business.common.view.dialog.LoadingDialogHelper;
import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.utils.wechat.WeChatHelper;
import com.base.lib.common.util.ActivityUtils;
import com.base.lib.common.utils.ClickGuard;
import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.callback.LoginCallback;
import com.selritro.busniess.login.wechat.LoginManager;
import com.selritro.busniess.login.view.widget.MobileLoginView;
import com.selritro.busniess.nativeh5.launcher.NativeH5Launcher;
import com.selritro.busniess.personalcenter.PersonalCenterActivity;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout wechatLoginLayout;
    private RelativeLayout mobileLoginLayout;
    private TextView userAgreementView;
    private TextView privacyPolicyView;
    private LoadingDialog loadingDialog;
    private MobileLoginView mobileLoginView;
    private ImageView backButton;
    private CheckBox agreeCheckBox;

    /**
     * Each value from 1 to 7 picks a follow-up page in onLoginSuccess; 0, the default when the
     * extra is absent, and any other value only finish the activity.
     */
    private int loginFrom;
    /**
     * Read only when loginFrom is 1; a null or empty value skips opening a page.
     */
    private String redirectUrl;
    /**
     * Mirrors the checkbox and starts false, so both login entries are blocked until the user
     * checks it.
     */
    private boolean agreed;

    /**
     * Launches without extras, so loginFrom stays 0 and a successful login simply closes the
     * screen.
     */
    public static void start(Context context) {
        ActivityUtils.startActivity(context, LoginActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);
        initViews();
        readIntent();
        bindClickListeners();
        // The same page-show event fires again in onBackPressed when the SMS form closes and this
        // page is showing again.
        ActivityTracker.track("1034001", "page", "", "", "", "show");
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    private void initViews() {
        RelativeLayout actionBar = findViewById(R.id.k4);
        ViewUtils.fitStatusBar(this, actionBar);

        wechatLoginLayout = findViewById(R.id.k8);
        mobileLoginLayout = findViewById(R.id.jj);
        userAgreementView = findViewById(R.id.o4);
        privacyPolicyView = findViewById(R.id.nu);
        mobileLoginView = findViewById(R.id.pj);
        backButton = findViewById(R.id.eg);
        agreeCheckBox = findViewById(R.id.an);

        // The SMS form reports success here so it goes through the same routing as WeChat login;
        // without a listener, MobileLoginView finishes the activity itself.
        mobileLoginView.setMobileLoginListener(new MobileLoginView.LoginListener() {
            @Override
            public void onSuccess() {
                onLoginSuccess();
            }
        });

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        // With no Intent, loginFrom stays 0 and redirectUrl stays null.
        if (intent != null) {
            loginFrom = intent.getIntExtra("login_from", 0);
            redirectUrl = intent.getStringExtra("url");
        }
    }

    private void bindClickListeners() {
        wechatLoginLayout.setOnClickListener(this);
        mobileLoginLayout.setOnClickListener(this);
        userAgreementView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by ClickGuard.canClick() are dropped before any branch runs.
        if (!ClickGuard.canClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.k8:
                // Without agreement, both login entries only show a toast; the agreement link, the
                // privacy link and the back button work regardless.
                if (agreed) {
                    ActivityTracker.track("1034002", "entry", "", "", "", "click");
                    startWeChatLogin();
                } else {
                    Logger.show(R.string.ed, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.jj:
                if (agreed) {
                    ActivityTracker.track("1034003", "entry", "", "", "", "click");
                    // Shows the SMS form over the page; it stays visible until onBackPressed hides
                    // it.
                    mobileLoginView.setVisibility(View.VISIBLE);

                } else {
                    Logger.show(R.string.ed, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.o4:
                NativeH5Launcher.openUrl(this, UrlConstants.SERVICE_AGREEMENT_URL);
                break;
            case R.id.nu:
                NativeH5Launcher.openUrl(this, UrlConstants.PRIVACY_POLICY_URL);
                break;
            case R.id.eg:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open SMS form and hides the keyboard; only a back press with the
        // form hidden finishes the activity.
        if (mobileLoginView.getVisibility() == View.VISIBLE) {
            ViewUtils.hideSoftInput(this);
            mobileLoginView.setVisibility(View.GONE);
            ActivityTracker.track("1034001", "page", "", "", "", "show");
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the SMS code countdown so its ticks no longer update the button of a destroyed
        // activity.
        mobileLoginView.cancelCountDown();
    }

    private void startWeChatLogin() {
        // Loading is shown before the install check, so the not-installed branch has to hide it
        // again.
        showLoading();
        if (WeChatHelper.getInstance(context).isWeChatInstalled()) {
            LoginManager.getInstance().login(this, 2, new LoginCallback() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    // Loading is not hidden here because onLoginSuccess does it.
                    Logger.show(R.string.ef, Toast.LENGTH_SHORT);
                    onLoginSuccess();
                }

                @Override
                public void onFailure(int platform, int errorCode, String errorMessage) {
                    hideLoading();
                    // A failure always clears loading but shows a toast only when a message is
                    // given, so an empty message fails silently.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        Logger.show(errorMessage);
                    }
                }
            });
        } else {
            hideLoading();
            Logger.show(R.string.fu);
        }

    }

    private void onLoginSuccess() {
        hideLoading();
        // Example: login_from 1 with a url opens that url and then finishes; login_from 1 with no
        // url just finishes.
        if (loginFrom == 1) {
            if (!TextUtils.isEmpty(redirectUrl)) {
                NativeH5Launcher.openUrl(this, redirectUrl);
            }
        }
        else if (loginFrom == 2) {
            ActivityUtils.startActivity(this, PersonalCenterActivity.class);
        }
        else if (loginFrom == 3) {
            NativeH5Launcher.openWallpaperPage(this);
        }
        else if (loginFrom == 4) {
            NativeH5Launcher.openCreateFolderPage(this);
        }
        else if (loginFrom == 5) {
            NativeH5Launcher.openFolderAnimationPage(this);
        }
        else if (loginFrom == 6) {
            NativeH5Launcher.openPhotoAnimationPage(this);
        }
        else if (loginFrom == 7) {
            NativeH5Launcher.openWuxiaPage(this);
        }
        // Reached on every path, after whichever page was started.
        finish();
    }

    public void showLoading() {
        // Skipped after destruction, when showing a dialog on the window would no longer be
        // possible.
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogHelper.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        // Dismisses only a dialog that exists and is showing, so calling hide before any show does
        // nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
