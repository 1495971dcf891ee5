/*
 * Fetches a WeChat user profile for an OAuth token and turns it into a LoginInfo for a
 * LoginCallback. fetchUserInfo stores the token and callback in fields and sends access_token and
 * openid as query parameters. It runs the request on the IO scheduler and delivers the result on
 * the Android main thread, where the subscriber parses the JSON and reports success or failure.
 */
package com.selritro.busniess.login.api;

import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.bean.Oauth2AccessToken;
import com.base.business.network.ApiService;
import com.base.business.network.RetrofitClient;
import com.base.lib.common.utils.JsonUtils;
import com.base.lib.common.utils.StringUtils;
import com.selritro.busniess.login.bean.WeChatInfo;
import com.selritro.busniess.login.callback.LoginCallback;

import java.util.HashMap;
import java.util.Map;

public class WeChatLoginHelper {

    private Oauth2AccessToken accessToken;
    /**
     * Overwritten on each fetchUserInfo call, and the subscriber reads the callback through this
     * field, so a second call made before the first response arrives sends both results to the
     * newer callback.
     */
    private LoginCallback listener;

    public void fetchUserInfo(final Oauth2AccessToken token, LoginCallback listener) {

        this.accessToken = token;
        this.listener = listener;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", accessToken.getToken());
        paramsMap.put("openid", accessToken.getUid());

        RetrofitClient.createGetService(ApiService.class).getObservable("https://api.weixin.qq.com/sns/userinfo", paramsMap)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any request error reports platform 2 and code -2 with an empty message.
                        if (WeChatLoginHelper.this.listener != null)
                            WeChatLoginHelper.this.listener.onFailure(2, -2, "");

                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast expects getObservable to emit a String; any other type throws
                        // ClassCastException inside onNext.
                        handleUserInfo((String) o);
                    }

                    public void handleUserInfo(String string) {
                        WeChatInfo data = JsonUtils.fromJson(string, WeChatInfo.class);

                        // When parsing yields null, neither onSuccess nor onFailure is called.
                        if (data != null) {
                            // Only the nickname goes through StringUtils.sanitize; the avatar URL
                            // and unionid pass through as received.
                            String nickName = StringUtils.sanitize(data.getNickname());
                            String headimgurl = data.getHeadimgurl();
                            String unionid = data.getUnionid();
                            int sex = data.getSex();

                            LoginInfo loginInfo = new LoginInfo();
                            loginInfo.setPlatform(2);
                            // Uses the token parameter captured by the closure rather than the
                            // accessToken field.
                            loginInfo.setOauthToken(token);
                            loginInfo.setSex(sex);
                            loginInfo.setNickname(nickName);
                            loginInfo.setFigureurl(headimgurl);
                            loginInfo.setUnionid(unionid);

                            if (WeChatLoginHelper.this.listener != null)
                                WeChatLoginHelper.this.listener.onSuccess(loginInfo);
                        }

                    }
                });
    }
}
