/*
 * Drives SMS-based sign-in: sending a verification code, registering with a code, and logging in
 * or binding a mobile number with a code. Each method posts its parameters, decrypts the reply and
 * reports through the LoginFlowCallback given at construction, with network errors mapped to code
 * "-100". Registration saves the account straight from the reply via saveLoginResult. Code login
 * first posts to the binding URL, then reloads user info through LoginResponseLoader and saves it
 * with event type 12.
 */
package com.selritro.busniess.login.api;

import android.content.Context;
import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.app.event.AppEvent;
import com.base.business.common.util.Logger;
import com.base.business.network.HttpCallback;
import com.base.business.network.HttpRequest;
import com.base.business.sign.RequestSigner;
import com.base.business.utils.ColorUtils;
import com.base.lib.common.utils.JsonUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.LoginFlowCallbacks;
import com.selritro.busniess.login.bean.LoginOptions;
import com.selritro.busniess.login.bean.LoginResponseInfo;
import com.selritro.busniess.login.token.TokenErrorChecker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 短信验证登录
 */
public class SmsLogin extends LoginResultHandler {
    /**
     * May be null; every report checks it, and two success paths also skip saving when it is null.
     */
    private LoginFlowCallbacks.LoginFlowCallback callback;
    private Context context;

    public SmsLogin(Context context, LoginFlowCallbacks.LoginFlowCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * 发送短信验证码
     *
     * @param mobile 手机号码
     * @param type   验证码类型
     */
    public void sendSmsCode(String mobile, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", type);

        HttpRequest.postJava(UrlConstants.VERIFICATION_CODE_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty reply, like any exception below, ends silently with no callback.
                if (TextUtils.isEmpty(result)) return;
                try {
                    // 解密解析
                    result = RequestSigner.decryptCode(result);
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.optString("msg");
                    String code = jsonObject.optString("code");

                    // Only code "0" counts as sent, and msg is logged after onSent; any other code
                    // reaches onFailure with the server's code and msg.
                    if ("0".equals(code)) { // 发送成功
                        if (callback != null) {
                            callback.onSent();
                        }
                        Logger.show(msg);
                    } else {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String uri) {
                notifyNetworkError();
            }
        });
    }


    /**
     * 通过验证码注册
     *
     * @param mobile    手机号
     * @param verifyStr 短信随机字符串(服务端验证)
     * @param smsCode   短信验证码
     */
    public void registerWithSms(String mobile, String smsCode, String verifyStr, String isConfirm) {
        // The argument order differs from the doc tags: smsCode comes second and verifyStr third.
        // verifyStr is sent as "rid" and isConfirm as re_register_confirm.
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);
        params.put("rid", verifyStr);
        params.put("re_register_confirm", isConfirm);
        params.put("invitecode", ExtendedDeviceInfo.getShareInviteCode());
        params.put("from", ExtendedDeviceInfo.getShareInstallFrom());
        params.putAll(buildStatParams());

        HttpRequest.postJava(UrlConstants.MOBILE_LOGIN_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (TextUtils.isEmpty(result)) return;
                // 解密解析
                result = RequestSigner.decryptCode(result);
                // The reply maps straight onto LoginResponseInfo; a null parse result ends without
                // any callback.
                LoginResponseInfo responseInfo = JsonUtils.fromJson(result, LoginResponseInfo.class);
                if (responseInfo == null) return;
                if ("0".equals(responseInfo.getCode())) { // 成功
                    // Saving happens only when a callback exists, so with a null callback a
                    // successful registration is neither saved nor reported.
                    if (callback != null) {
                        // Platform 1 with isFirstRegister false gives event type 2; if the reply
                        // has no data nothing is saved, yet onSuccess still fires.
                        handleSmsLoginResult(responseInfo, 1);
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(responseInfo.getCode(), responseInfo.getMsg());
                    }
                }
            }

            @Override
            public void onError(String uri) {
                notifyNetworkError();
            }
        });
    }


    /**
     * 通过验证码登录
     */
    public void loginWithSms(String mobile, String smsCode, int usertype) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("smsCode", smsCode);
        // verifyStr is sent as the literal text "null", not as a null value.
        params.put("fromVisitor", "0");
        params.put("verifyStr", "null");
        params.put("invitecode", ExtendedDeviceInfo.getShareInviteCode());
        params.put("from", ExtendedDeviceInfo.getShareInstallFrom());
        params.putAll(buildStatParams());

        // Unlike the other two requests, this one uses postWithToken, and its reply is screened by
        // TokenErrorChecker.
        HttpRequest.postWithToken(UrlConstants.BINDING_MOBILE_URL, params, true, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    String res = RequestSigner.decryptCode(result);
                    if (TextUtils.isEmpty(res) || TokenErrorChecker.checkTokenError(res)) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(res);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("msg");
                    // The reply's "id" is forwarded as the invite code and stamped on the reloaded
                    // DataBean.
                    String inviteCode = jsonObject.optString("id");

                    if ("0".equals(code)) {
                        // The loader calls back only for a parsed reply, so a failed reload
                        // produces neither onSuccess nor onFailure.
                        new LoginResponseLoader().loadWithInviteCode(inviteCode, new LoginResponseLoader.LoadCallback() {
                            @Override
                            public void onLoaded(LoginResponseInfo responseInfo) {
                                if (callback != null) {
                                    AppEvent appEvent = new AppEvent();
                                    appEvent.setType(12);
                                    // Goes to saveAccountInfo directly, so the event type is 12
                                    // for every usertype, and usertype is passed as the platform.
                                    saveAccountInfo(context, responseInfo, usertype, appEvent);
                                    callback.onSuccess();
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String uri) {
                notifyNetworkError();
            }
        });
    }


    private void notifyNetworkError() {
        if (callback != null) {
            // All network failures share code "-100", with the message taken from a string
            // resource.
            callback.onFailure("-100", ColorUtils.getString(R.string.fg));
        }
    }

    /**
     * 处理登录/注册获取的信息
     */
    private void handleSmsLoginResult(LoginResponseInfo responseInfo, int platform) {
        if (responseInfo.getData() == null) {
            return;
        }
        LoginOptions options = new LoginOptions.LoginOptionsBuilder()
                .setAutoLogin(true)
                .build();
        super.saveLoginResult(context, responseInfo, platform, false, options);
    }
}
