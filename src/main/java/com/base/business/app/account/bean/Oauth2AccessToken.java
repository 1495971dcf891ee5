/*
 * Serializable holder of a third-party token pair; LoginInfo reads its uid as the openid.
 */
package com.base.business.app.account.bean;

import java.io.Serializable;

/**
 * 第三方授权令牌：access token 与 openid（uid）
 */
public class Oauth2AccessToken implements Serializable {

    private String token;

    private String uid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
