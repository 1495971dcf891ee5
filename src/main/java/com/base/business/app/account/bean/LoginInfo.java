/*
 * Serializable account record for one login platform: plain getters and setters, with the openid
 * taken from the nested token instead of being stored as its own field.
 */
package com.base.business.app.account.bean;

import java.io.Serializable;

/**
 * 单个登录平台的账号信息，随 AccountInfo 一起以 Gson 保存
 */
public class LoginInfo implements Serializable {

    private String nickname;

    private String figureurl;

    private String account;

    private int sex;

    /**
     * 登录平台：0 游客，2 微信，其余见服务端 usertype
     */
    private int platform;

    private String unionid;

    private String regDate;

    /**
     * The nested token is serialized together with this object and is the only source of the
     * openid.
     */
    private Oauth2AccessToken oauthToken;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public void setOauthToken(Oauth2AccessToken oauthToken) {
        this.oauthToken = oauthToken;
    }

    /**
     * openid 来自第三方授权令牌，没有令牌时为 null
     */
    public String getOpenId() {
        // A missing token gives null, and so does a token whose uid is null.
        return oauthToken != null ? oauthToken.getUid() : null;
    }
}
