/*
 * Drives a third-party login: WechatLogin performs the authorization, and its result then decides
 * between login and registration. An account that is not a guest goes straight to
 * ThirdPartyRegister; a guest is first checked by unionid with AccountStatusChecker, which leads
 * to login, to registration after confirmation, or to a cancel failure. Every path ends at the
 * caller's LoginCallback, through the login or register classes or directly on failure.
 */
package com.selritro.busniess.login.wechat;

import android.app.Activity;

import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.selritro.busniess.login.api.ThirdPartyLogin;
import com.selritro.busniess.login.api.ThirdPartyRegister;
import com.selritro.busniess.login.autologin.AccountStatusChecker;
import com.selritro.busniess.login.callback.LoginCallback;

/**
 * 第三方登录：先到平台授权，再用授权得到的信息登录本应用。游客的新账号绑定到当前游客账号上，
 * 已存在的账号（确认后）直接登录。
 */
public class LoginManager {

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private LoginManager() {
    }

    /**
     * platform is only passed to the account check and used in cancel reports; authorization
     * always goes through WechatLogin.
     */
    public void login(final Activity activity, final int platform, final LoginCallback callback) {
        WechatLogin.getInstance().loginWithCallback(new LoginCallback() {
            @Override
            public void onSuccess(final LoginInfo loginInfo) {
                // Any account that is not a guest skips the status check and registers the
                // authorized identity directly.
                if (!AccountManager.getInstance(activity).isGuest()) {
                    new ThirdPartyRegister(activity).registerThirdParty(loginInfo, callback);
                    return;
                }
                // The check uses the authorized unionid; its three outcomes lead to login,
                // registration or a cancel failure.
                new AccountStatusChecker().checkAccount(activity, loginInfo.getUnionid(), platform,
                        new AccountStatusChecker.CheckCallback() {
                            @Override
                            public void onSuccess() {
                                new ThirdPartyLogin(activity).loginWithThirdParty(loginInfo, callback);
                            }

                            @Override
                            public void onConfirm() {
                                new ThirdPartyRegister(activity).registerThirdParty(loginInfo, callback);
                            }

                            @Override
                            public void onCancel() {
                                // Cancellation is reported as error -1 with an empty message and
                                // the platform passed to login.
                                callback.onFailure(platform, -1, "");
                            }
                        });
            }

            @Override
            public void onFailure(int platform, int errorCode, String errorMessage) {
                // Authorization failures are forwarded unchanged, with the platform WechatLogin
                // reports rather than the one passed to login.
                callback.onFailure(platform, errorCode, errorMessage);
            }
        });
    }
}
