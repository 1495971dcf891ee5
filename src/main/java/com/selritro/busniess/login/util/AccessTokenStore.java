/*
 * Persists one token and uid pair per platform number in a private SharedPreferences file, with
 * keys made of token_ or uid_ plus the number, e.g. token_2 and uid_2 for platform 2. saveToken
 * writes both keys and getToken rebuilds an Oauth2AccessToken from them.
 */
package com.selritro.busniess.login.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.business.app.account.bean.Oauth2AccessToken;

/**
 * 按平台保存第三方授权令牌（access token 与 openid）
 */
public class AccessTokenStore {

    private static final String PREFS_NAME = "txq_oauth_token";

    /**
     * 没有保存过令牌时返回 null
     */
    public static Oauth2AccessToken getToken(Context context, int platform) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString("token_" + platform, null);
        // Presence is decided by the token alone; the uid may still be null.
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setToken(token);
        accessToken.setUid(prefs.getString("uid_" + platform, null));
        return accessToken;
    }

    public static void saveToken(Context context, int platform, Oauth2AccessToken accessToken) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getToken right afterwards already sees the new values.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("token_" + platform, accessToken.getToken())
                .putString("uid_" + platform, accessToken.getUid())
                .apply();
    }
}
