/*
 * Refreshes the saved account of a user who is already signed in. autoLogin reloads user info
 * through LoginResponseLoader with token checking on and no invite code. When the reply carries
 * data, handleAutoLoginResult stores it through the inherited saveLoginResult; otherwise nothing
 * is saved.
 */
package com.selritro.busniess.login.api;

import android.content.Context;

import com.base.business.AppContext;
import com.selritro.busniess.login.bean.LoginOptions;
import com.selritro.busniess.login.bean.LoginResponseInfo;

public class AutoLoginRequest extends LoginResultHandler {
    private Context context;

    public AutoLoginRequest() {
        this.context = AppContext.getContext();
    }

    public void autoLogin(int platform) {
        new LoginResponseLoader().loadLoginInfo(true, null, new LoginResponseLoader.LoadCallback() {
            @Override
            public void onLoaded(LoginResponseInfo responseInfo) {
                handleAutoLoginResult(responseInfo, platform);
            }
        });
    }

    private void handleAutoLoginResult(LoginResponseInfo responseInfo, int platform) {
        if (responseInfo.getData() == null) {
            return;
        }
        LoginOptions options = new LoginOptions.LoginOptionsBuilder()
                .setAutoLogin(true)
                .build();
        // Passing true means a nonzero platform, such as 1, gets event type 3, while platform 0
        // gets 18.
        super.saveLoginResult(context, responseInfo, platform,true, options);
    }
}
