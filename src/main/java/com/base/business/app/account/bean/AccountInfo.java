/*
 * Serializable holder for the logged-in account: a map of LoginInfo keyed by platform number, the
 * number of the current platform, an online flag, and plain account fields filled in through
 * setters. AccountManager keeps one instance in memory, and AccountStorage writes it to and reads
 * it back from JSON with Gson, so each field here becomes part of the stored data.
 */
package com.base.business.app.account.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用登录账号信息
 */
public class AccountInfo implements Serializable {

    /**
     * 是否在线
     */
    private boolean isOnLine;

    /**
     * 登录的平台
     */
    private int mIntCurPlatform;

    /**
     * 登录信息
     */
    private final Map<Integer, LoginInfo> mAccountMap = new HashMap<>();

    /**
     * 账号ID
     */
    private String mAccid;
    /**
     * 登陆后服务端返回的登陆token
     */
    private String mLoginToken;
    /**
     * 用户ID
     */
    private String mMuid;

    private String mTsid;

    /**
     * 邀请码
     */
    private String mInviteCode;

    /**
     * 手机号
     */
    private String mMobile;

    /**
     * openid
     */
    private String mOpenid;

    /**
     * 是否已经输入邀请码
     */
    private boolean haveInvited;

    /**
     * 通过登录信息创建AccountInfo
     *
     * @param _loginInfo   各平台对应的登录信息
     * @param _curPlatform 当前登录的平台
     */
    public AccountInfo(Map<Integer, LoginInfo> _loginInfo, int _curPlatform) {
        // putAll copies the caller's entries into this object's own map, so later puts or removes
        // on the caller's map do not change this account; the LoginInfo objects themselves are
        // shared, not copied.
        mAccountMap.putAll(_loginInfo);
        mIntCurPlatform = _curPlatform;
    }

    public void setAccid(String accid) {
        this.mAccid = accid;
    }


    public int getCurPlatform() {
        return mIntCurPlatform;
    }

    /**
     * Returns the internal map itself, not a copy, so changes made through it alter this account
     * directly.
     */
    public Map<Integer, LoginInfo> getAccountMap() {
        return mAccountMap;
    }

    public String getAccid() {
        return mAccid;
    }

    public String getLoginToken() {
        return mLoginToken;
    }

    public void setLoginToken(String loginToken) {
        this.mLoginToken = loginToken;
    }


    public String getMuid() {
        return mMuid;
    }

    public void setMuid(String muid) {
        this.mMuid = muid;
    }

    public String getTsid() {
        return mTsid;
    }

    public void setTsid(String tsid) {
        this.mTsid = tsid;
    }

    /**
     * Together with a LoginInfo for the current platform, this flag decides whether
     * AccountManager.isLogin reports a login; logout clears it instead of removing the account.
     */
    public boolean isOnLine() {
        return isOnLine;
    }

    public void setOnLine(boolean online) {
        isOnLine = online;
    }

    public String getInviteCode() {
        return mInviteCode;
    }

    public void setInviteCode(String inviteCode) {
        mInviteCode = inviteCode;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public String getOpenid() {
        return mOpenid;
    }

    public void setOpenid(String openid) {
        mOpenid = openid;
    }

    public boolean isHaveInvited() {
        return haveInvited;
    }

    public void setHaveInvited(boolean haveInvited) {
        this.haveInvited = haveInvited;
    }

}
