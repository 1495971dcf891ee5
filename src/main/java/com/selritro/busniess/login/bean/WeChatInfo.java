/*
 * Holds the subset of the WeChat user info reply this app reads; with only getters present, the
 * values come from deserialization.
 */
package com.selritro.busniess.login.bean;

/**
 * 微信用户信息（sns/userinfo 的返回）
 */
public class WeChatInfo {

    private String nickname;

    /**
     * 1 男，2 女，0 未知
     */
    private int sex;

    private String headimgurl;

    private String unionid;

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }
}
