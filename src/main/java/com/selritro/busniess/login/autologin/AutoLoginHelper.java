/*
 * Decides at startup whether to refresh a saved login or to start a visitor login. With no current
 * login info, visitor login runs only on SDK levels below M or when channel info is not
 * initialized. With a stored login, only a logged-in account on a nonzero platform is refreshed
 * through AutoLoginRequest.
 */
package com.selritro.busniess.login.autologin;

import android.content.Context;
import android.os.Build;

import com.base.business.AppContext;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.device.ChannelInfo;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.selritro.busniess.login.api.AutoLoginRequest;
import com.selritro.busniess.login.api.VisitorLogin;

public class AutoLoginHelper {
    /**
     * Kept static so repeated calls reuse one VisitorLogin and its in-flight flag.
     */
    private static VisitorLogin visitorLogin;

    public static void autoLoginIfNeeded(Context context) {
        AccountManager accountManager = AccountManager.getInstance(context);
        LoginInfo loginInfo = accountManager.getCurLoginInfo();
        if (loginInfo == null) {
            // Example: on API 23 or above with initialized channel info, nothing happens here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !ChannelInfo.isInitialized()) {
                visitorLoginIfNeeded();
            }
            return;
        }
        int platform = loginInfo.getPlatform();
        if (accountManager.isLogin() && platform != 0) {
            // Platform 0 accounts are skipped; the request uses getCurPlatform rather than
            // loginInfo's platform.
            new AutoLoginRequest().autoLogin(accountManager.getCurPlatform());
        }
    }

    public static void visitorLoginIfNeeded() {
        LoginInfo loginInfo = AccountManager.getInstance(AppContext.getContext()).getCurLoginInfo();
        if (loginInfo != null) return;
        if (ExtendedDeviceInfo.isLoggedIn()) return;
        if (visitorLogin == null) {
            visitorLogin = new VisitorLogin();
        }
        visitorLogin.requestVisitorLogin();
    }
}
