/*
 * Registers a third-party account through postJava, without the token variant. registerThirdParty
 * posts the LoginInfo fields, the stat fields, and the share invite code and source. It maps the
 * decrypted reply straight onto LoginResponseInfo and, on code "0", saves it through
 * saveLoginResult before calling onSuccess(null). Every failure is reported with code -1 and the
 * account's platform.
 */
package com.selritro.busniess.login.api;

import android.content.Context;
import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.network.HttpCallback;
import com.base.business.network.HttpRequest;
import com.base.business.sign.RequestSigner;
import com.base.lib.common.utils.JsonUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.bean.LoginOptions;
import com.selritro.busniess.login.bean.LoginResponseInfo;
import com.selritro.busniess.login.callback.LoginCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方注册API
 */
public class ThirdPartyRegister extends LoginResultHandler {
    /**
     * Read when saving and when building the network error message, so it must be non-null.
     */
    private Context context;

    public ThirdPartyRegister(Context context) {
        this.context = context;
    }

    /**
     * 注册第三方登录
     *
     * @param loginInfo 登录者概要信息
     * @param callback  登录回调
     */
    public void registerThirdParty(LoginInfo loginInfo, LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("unionid", loginInfo.getUnionid());
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        params.put("sex", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        params.put("openid", loginInfo.getOpenId());
        // Stat fields go in before invitecode and from here; their keys differ, so the order does
        // not change the map.
        params.putAll(buildStatParams());
        params.put("invitecode", ExtendedDeviceInfo.getShareInviteCode());
        params.put("from", ExtendedDeviceInfo.getShareInstallFrom());

        HttpRequest.postJava(UrlConstants.OTHER_LOGIN_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty reply or a null parse result ends with no callback.
                if (TextUtils.isEmpty(result)) return;
                // 解密解析
                result = RequestSigner.decryptCode(result);
                LoginResponseInfo responseInfo = JsonUtils.fromJson(result, LoginResponseInfo.class);
                if (responseInfo == null) return;
                if ("0".equals(responseInfo.getCode())) { // 成功
                    // Saving does not depend on the callback, so a null callback still stores the
                    // account. Platform 0 yields event type 18 and any other platform type 2.
                    handleRegisterResult(responseInfo, loginInfo.getPlatform());
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (callback != null) {
                        // The server's own code is dropped; only its msg is passed on.
                        callback.onFailure(loginInfo.getPlatform(), -1, responseInfo.getMsg());
                    }
                }
            }

            @Override
            public void onError(String uri) {
                if (callback != null) {
                    callback.onFailure(loginInfo.getPlatform(), -1, context.getString(R.string.je));
                }
            }
        });
    }

    /**
     * 处理获取的信息
     */
    private void handleRegisterResult(LoginResponseInfo responseInfo, int platform) {
        // With no data nothing is saved, yet onSuccess is still called.
        if (responseInfo.getData() == null) return;
        LoginOptions options = new LoginOptions.LoginOptionsBuilder()
                .setAutoLogin(true)
                .build();
        super.saveLoginResult(context, responseInfo, platform, false, options);
    }


}
