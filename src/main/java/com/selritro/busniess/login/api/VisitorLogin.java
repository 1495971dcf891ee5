/*
 * Signs the device in as a visitor when no account exists yet. requestVisitorLogin checks two
 * stored preference flags and an in-flight flag, then posts the stat fields to the device login
 * URL. On code "0" it saves the reply under platform 0 and records that the visitor check is done.
 * Every completed request, successful or not, ends in refreshMain.
 */
package com.selritro.busniess.login.api;

import android.content.Context;
import android.text.TextUtils;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.network.HttpCallback;
import com.base.business.network.HttpRequest;
import com.base.business.sign.RequestSigner;
import com.base.lib.common.utils.JsonUtils;
import com.selritro.busniess.login.bean.LoginOptions;
import com.selritro.busniess.login.bean.LoginResponseInfo;
import com.selritro.busniess.main.startup.PopupManager;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 游客账号登录
 * </pre>
 * 
 */

public class VisitorLogin extends LoginResultHandler {
    /**
     * Read once at construction, so later changes in PopupManager do not affect this instance.
     */
    private boolean mainRefreshEnabled;
    /**
     * Blocks a second request while one is pending; both callbacks clear it before doing anything
     * else.
     */
    private boolean requesting;
    private Context context;

    public VisitorLogin() {
        this.context = AppContext.getContext();
        this.mainRefreshEnabled = PopupManager.getInstance().isVisitorJudgeNeeded();
    }

    /**
     * 游客登录
     */
    public void requestVisitorLogin() {
        boolean hasJudged = PreferenceHelper.getBoolean2("key_is_judged_visitor", false);
        boolean isTokenFailed = PreferenceHelper.getBoolean2("key_visitor_token_fail", false);
        // Example: judged true with token-fail false skips; judged true with token-fail true
        // retries; judged false always requests.
        if (hasJudged && !isTokenFailed) {
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;

        Map<String, String> params = new HashMap<>(buildStatParams());
        HttpRequest.postJava(UrlConstants.DEVICE_LOGIN_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                requesting = false;
                if (!TextUtils.isEmpty(result)) {
                    result = RequestSigner.decryptCode(result);
                    LoginResponseInfo responseInfo = JsonUtils.fromJson(result, LoginResponseInfo.class);
                    if (responseInfo != null) {
                        if ("0".equals(responseInfo.getCode())) {
                            saveVisitorLogin(responseInfo);
                        } else if ("10".equals(responseInfo.getCode()) || "6".equals(responseInfo.getCode())) {
                            PreferenceHelper.putBoolean2("key_is_judged_visitor", true);
                        }
                    }
                }
                // Runs for empty and unparsed replies as well as for saved ones.
                refreshMain();
            }

            @Override
            public void onError(String uri) {
                requesting = false;
                refreshMain();
            }
        });
    }

    /**
     * 保存登录信息
     */
    private void saveVisitorLogin(LoginResponseInfo responseInfo) {
        if (responseInfo.getData() == null) return;

        LoginOptions options = new LoginOptions.LoginOptionsBuilder()
                .setAutoLogin(false)
                .build();

        // Platform 0 makes saveLoginResult raise event type 18.
        super.saveLoginResult(context, responseInfo, 0, false, options);
        // The flags are written only after a save attempt with data; a reply with null data
        // returns earlier, so the next call tries again.
        PreferenceHelper.putBoolean2("key_is_judged_visitor", true);
        PreferenceHelper.putBoolean2("key_visitor_token_fail", false);
    }

    /**
     * 页面刷新
     */
    private void refreshMain() {
        if (mainRefreshEnabled) {
            PopupManager.getInstance().loadNewUserStatus();
        }
    }

}
