/*
 * Receives results coming back from the WeChat app: every delivered intent, on creation or reuse,
 * goes to the SDK's handleIntent, which calls onReq or onResp here. Only authorization responses
 * are acted on, and the activity finishes after every callback. A successful code either goes
 * straight to WechatLogin or is exchanged over the network for a token that is stored before
 * WechatLogin continues; failures reach WechatLogin as code 1 or 2. The exchange completes after
 * this activity has finished, so it touches only the application context and the WechatLogin
 * singleton.
 */
package com.qsmm.taxingqiu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.business.app.account.bean.Oauth2AccessToken;
import com.base.business.app.account.wechat.WxConfig;
import com.base.business.network.ApiService;
import com.base.business.network.RetrofitClient;
import com.base.business.utils.wechat.WeChatHelper;
import com.selritro.busniess.login.util.AccessTokenStore;
import com.selritro.busniess.login.wechat.WechatLogin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信回调页：收到授权结果后交给 WechatLogin。只要 code 的请求直接交出 code；登录请求先用 code
 * 换取 access token 并保存，再由 WechatLogin 拉取用户信息。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatHelper.getInstance(this).getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when the activity is reused.
        setIntent(intent);
        WeChatHelper.getInstance(this).getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from the WeChat app are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are not handled and only lead to finish.
        if (resp instanceof SendAuth.Resp) {
            WechatLogin wechatLogin = WechatLogin.getInstance();
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                String code = ((SendAuth.Resp) resp).code;
                // Auth type 2 takes the raw code, so it is handed over without exchange; every
                // other type goes through requestAccessToken first.
                if (wechatLogin.getAuthType() == 2) {
                    wechatLogin.setAuthCode(code);
                    wechatLogin.handleAuthResult();
                } else {
                    requestAccessToken(code);
                }
            } else {
                // 用户取消报 -2，其他失败报 -3
                wechatLogin.onResponseCode(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 2 : 1);
            }
        }
        // finish runs even while the token request is in flight; the request does not depend on
        // this activity.
        finish();
    }

    private void requestAccessToken(String code) {
        // The application context is captured because the callback outlives this activity.
        final android.content.Context appContext = getApplicationContext();
        Map<String, String> params = new HashMap<>();
        params.put("appid", WxConfig.wxAppId);
        params.put("secret", WxConfig.wxAppSecret);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        // Performs the authorization_code grant with the app id, secret and code; the call runs on
        // the io scheduler and its result is delivered on the main thread.
        RetrofitClient.createGetService(ApiService.class).getObservable("https://api.weixin.qq.com/sns/oauth2/access_token", params)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network errors are reported as code 1, the same as every other failure.
                        WechatLogin.getInstance().onResponseCode(1);
                    }

                    @Override
                    public void onNext(String result) {
                        JSONObject json;
                        try {
                            json = new JSONObject(result);
                        } catch (Exception e) {
                            // An unparsable body becomes an empty object, so it falls through to
                            // the empty access_token check and reports 1 instead of throwing.
                            json = new JSONObject();
                        }
                        String accessToken = json.optString("access_token");
                        if (accessToken.isEmpty()) {
                            WechatLogin.getInstance().onResponseCode(1);
                            return;
                        }
                        Oauth2AccessToken token = new Oauth2AccessToken();
                        token.setToken(accessToken);
                        token.setUid(json.optString("openid"));
                        // Stored under platform 2 before handleAuthResult runs; apply updates the
                        // in-memory preferences at once, so the token is already readable when
                        // WechatLogin continues.
                        AccessTokenStore.saveToken(appContext, 2, token);
                        WechatLogin.getInstance().handleAuthResult();
                    }
                });
    }
}
