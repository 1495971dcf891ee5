package com.selritro.busniess.login.callback;

import com.base.business.app.account.bean.LoginInfo;

/**
 * 第三方授权/登录回调
 */
public interface LoginCallback {

    /**
     * @param loginInfo 授权得到的用户信息；登录接口成功时为 null
     */
    void onSuccess(LoginInfo loginInfo);

    /**
     * @param platform     平台（2 微信）
     * @param errorCode    错误码
     * @param errorMessage 错误信息，可为空
     */
    void onFailure(int platform, int errorCode, String errorMessage);
}
