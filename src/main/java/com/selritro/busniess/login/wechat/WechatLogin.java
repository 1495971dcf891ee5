/*
 * Singleton that drives WeChat SDK authorization in two modes. loginWithCallback sets authType 1
 * and loginWithAuthCode sets 2; each stores its callback and sends the same SendAuth request. The
 * response side must call setAuthCode before handleAuthResult. handleAuthResult hands the code to
 * AuthCodeCallback in mode 2 and otherwise fetches user info with the stored token. onResponseCode
 * turns response types into login failures.
 */
package com.selritro.busniess.login.wechat;

import android.content.Context;

import com.base.business.AppContext;
import com.base.business.app.account.bean.Oauth2AccessToken;
import com.base.business.utils.wechat.WeChatHelper;
import com.selritro.busniess.login.api.WeChatLoginHelper;
import com.selritro.busniess.login.callback.LoginCallback;
import com.selritro.busniess.login.util.AccessTokenStore;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信登录类
 */
public class WechatLogin {
    /**
     * Field initializers run in declaration order, so context is set before accessToken and wxApi
     * use it.
     */
    private Context context = AppContext.getContext();
    private LoginCallback loginListener;
    private AuthCodeCallback authCallback;

    private int authType;
    private String authCode;
    private Oauth2AccessToken accessToken = AccessTokenStore.getToken(context, 2);
    private IWXAPI wxApi = WeChatHelper.getInstance(context).getWxApi();

    public interface AuthCodeCallback {
        void onAuthCode(String code);
    }

    private static WechatLogin wechatLogin;

    public static WechatLogin getInstance() {
        if (wechatLogin == null) {
            synchronized (WechatLogin.class) {
                if (wechatLogin == null) {
                    wechatLogin = new WechatLogin();
                }
            }
        }
        return wechatLogin;
    }

    private WechatLogin() {
    }

    public void loginWithCallback(LoginCallback loginCallback) {
        // authType and the callbacks persist until the next request, so handleAuthResult acts on
        // the most recent mode.
        authType = 1;
        loginListener = loginCallback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_txq";
        wxApi.sendReq(req);
    }

    public void loginWithAuthCode(AuthCodeCallback callback) {
        authType = 2;
        authCallback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_txq";
        wxApi.sendReq(req);
    }

    public void handleAuthResult() {
        // Any value other than 2, including 0 before any request, takes the token path.
        if (authType == 2) {
            if (authCallback != null) {
                authCallback.onAuthCode(authCode);
            }
        } else {
            // The token is read again here rather than reusing the value loaded at construction.
            accessToken = AccessTokenStore.getToken(context, 2);
            new WeChatLoginHelper().fetchUserInfo(accessToken, loginListener);
        }
    }

    public void onResponseCode(int type) {
        // Type 1 reports -3 and type 2 reports -2, both with platform 2; other types are ignored,
        // and authCallback is never notified.
        if (type == 1) {
            if (loginListener != null) {
                loginListener.onFailure(2, -3, "");
            }
        } else if (type == 2) {
            if (loginListener != null) {
                loginListener.onFailure(2, -2, "");
            }
        }
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public int getAuthType() {
        return authType;
    }
}
