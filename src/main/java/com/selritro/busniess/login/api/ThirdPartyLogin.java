/*
 * Logs in or binds a third-party account through postWithToken. loginWithThirdParty posts the
 * LoginInfo fields, the share invite code and source, and the stat fields. It decrypts the reply
 * and screens it for token errors. On code "0" it reloads user info through LoginResponseLoader,
 * using the reply's "id" as the invite code. Failures reach the LoginCallback with the account's
 * platform and a numeric code.
 */
package com.selritro.busniess.login.api;

import android.content.Context;
import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.app.event.AppEvent;
import com.base.business.network.HttpCallback;
import com.base.business.network.HttpRequest;
import com.base.business.sign.RequestSigner;
import com.base.lib.common.utils.DateUtils;
import com.selritro.busniess.login.bean.LoginResponseInfo;
import com.selritro.busniess.login.callback.LoginCallback;
import com.selritro.busniess.login.token.TokenErrorChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方登录API
 */
public class ThirdPartyLogin extends LoginResultHandler {
    /**
     * Used only when saving the reloaded account.
     */
    private Context context;

    public ThirdPartyLogin(Context context) {
        this.context = context;
    }

    /**
     * 第三方登录
     *
     * @param loginInfo 登录者概要信息
     * @param callback  登录回调
     */
    public void loginWithThirdParty(LoginInfo loginInfo, LoginCallback callback) {
        // loginInfo must be non-null; it is read here and again inside both callbacks.
        Map<String, String> params = new HashMap<>();
        params.put("unionid", loginInfo.getUnionid());
        params.put("openid", loginInfo.getOpenId());
        params.put("usertype", String.valueOf(loginInfo.getPlatform()));
        params.put("sex", String.valueOf(loginInfo.getSex()));
        params.put("figureurl", loginInfo.getFigureurl());
        params.put("nickname", loginInfo.getNickname());
        params.put("invitecode", ExtendedDeviceInfo.getShareInviteCode());
        params.put("from", ExtendedDeviceInfo.getShareInstallFrom());
        params.putAll(buildStatParams());

        HttpRequest.postWithToken(UrlConstants.BIND_OTHER_URL, params, true, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    String res = RequestSigner.decryptCode(result);
                    // Either an empty decryption or a token error ends the call with no callback.
                    if (TextUtils.isEmpty(res) || TokenErrorChecker.checkTokenError(res)) return;
                    JSONObject jsonObject = new JSONObject(res);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    String inviteCode = jsonObject.optString("id");

                    // On success, user info is reloaded and saved with event type 16 under
                    // loginInfo's platform, then onSuccess(null) fires. With a null callback, the
                    // info is still saved.
                    if ("0".equals(code)) {
                        new LoginResponseLoader().loadWithInviteCode(inviteCode, new LoginResponseLoader.LoadCallback() {
                            @Override
                            public void onLoaded(LoginResponseInfo responseInfo) {
                                handleThirdPartyResult(responseInfo, loginInfo.getPlatform());
                                if (callback != null) {
                                    callback.onSuccess(null);
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            // The server's code string is turned into an int with
                            // DateUtils.parseInt, so "5" is reported as 5.
                            callback.onFailure(loginInfo.getPlatform(), DateUtils.parseInt(code), msg);
                        }
                    }
                } catch (Exception e) {
                    // Parse or runtime errors are printed and end with no callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String uri) {
                if (callback != null) {
                    // Network errors always report -1 and pass the request uri as the message.
                    callback.onFailure(loginInfo.getPlatform(), -1, uri);
                }
            }
        });
    }


    /**
     * 处理获取的信息
     */
    private void handleThirdPartyResult(LoginResponseInfo responseInfo, int platform) {
        // Bypasses saveLoginResult, so the event type is 16 for every platform; a reply without
        // data saves nothing, though onSuccess still fires.
        AppEvent appEvent = new AppEvent();
        appEvent.setType(16);
        super.saveAccountInfo(context, responseInfo, platform, appEvent);
    }

}
