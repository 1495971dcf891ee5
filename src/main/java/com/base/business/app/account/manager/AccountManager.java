/*
 * Process-wide holder of the current AccountInfo: the singleton loads it from AccountStorage when
 * it is first created, answers login and profile queries from memory, and on each save replaces
 * the in-memory copy, persists it, then publishes an AppEvent through AppObservable. Most getters
 * first pass through isLogin, which needs an AccountInfo, a LoginInfo for its current platform and
 * the online flag; when that fails they return an empty string, false or null. logout and
 * setHaveInvited both end in saveAccountWithType, so listeners hear about those changes as events
 * of types 6 and 28.
 */
package com.base.business.app.account.manager;

import android.content.Context;

import com.base.business.app.account.bean.AccountInfo;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.storage.AccountStorage;
import com.base.business.app.event.AppEvent;
import com.base.business.app.observer.AppObservable;

import java.util.Map;

/**
 * 存储用户信息
 */
public class AccountManager {

    /**
     * 单例
     */
    private static volatile AccountManager instance = null;

    /**
     * 应用上下文
     */
    private Context appContext;

    /**
     * 账号信息
     */
    private AccountInfo accountInfo;

    /**
     * 获取实例
     */
    public static AccountManager getInstance(Context context) {

        /**
         * 单例模式pattern
         */
        if (instance == null) {
            // Double-checked locking on the volatile field: only the first caller builds the
            // instance, and its context is reduced to the application context so no Activity is
            // held; contexts passed on later calls are ignored.
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context.getApplicationContext());//applicationcontext是一个进程一个
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    private AccountManager(Context context) {
        appContext = context.getApplicationContext();
        loadAccount(appContext);
    }

    /**
     * 读取登录信息
     *
     * @param context 上下文
     */
    private synchronized void loadAccount(Context context) {
        // May leave accountInfo null when nothing is stored or parsing failed; every getter below
        // checks for that.
        accountInfo = AccountStorage.loadAccount(context);
    }

    /**
     * 保存登录信息
     *
     * @param info
     */
    public synchronized void saveAccount(AccountInfo info, AppEvent event) {
        // Memory is updated before storage and notification, so listeners reacting to the event
        // read the new account through this manager.
        updateInfo(info);

        AccountStorage.saveAccount(appContext, info);

        if (event != null) {
            //发布账号事件通知
            AppObservable.getInstance().notifyEvent(event);
        }
    }

    /**
     * 更新登录信息
     *
     * @param info 登录信息
     */
    private void updateInfo(AccountInfo info) {
        accountInfo = info;
    }

    public boolean isGuest() {
        // getCurPlatform gives -1 when no account exists, so with no account this is false, not
        // true.
        return getCurPlatform() == 0;
    }

    /**
     * 获得当前登陆平台
     *
     * @return 当前登陆平台
     */
    public int getCurPlatform() {
        if (accountInfo != null) {
            return accountInfo.getCurPlatform();
        }
        return -1;
    }

    /**
     * 获得当前平台的登录信息
     *
     * @return 当前平台的登录信息
     */
    public LoginInfo getCurLoginInfo() {
        if (accountInfo != null) {
            int curPlatform = accountInfo.getCurPlatform();
            return accountInfo.getAccountMap().get(curPlatform);
        }
        return null;
    }

    public LoginInfo getLoginInfo(int curPlatform) {
        if (accountInfo != null) {
            return accountInfo.getAccountMap().get(curPlatform);
        }
        return null;
    }

    public String getAccid() {
        if (!isLogin()) {
            return "";
        }
        return accountInfo.getAccid();
    }

    public String getMuid() {
        if (!isLogin()) {
            return "";
        }
        return accountInfo.getMuid();
    }

    public String getMobile() {
        if (!isLogin()) {
            return "";
        }
        return accountInfo.getMobile();
    }

    public String getOpenid() {
        if (!isLogin()) {
            return "";
        }
        return accountInfo.getOpenid();
    }

    public boolean isLogin() {
        if (accountInfo == null) {
            return false;
        } else if (getCurLoginInfo() == null) {
            return false;
        }
        return accountInfo.isOnLine();
    }

    public void logout() {
        if (accountInfo == null) {
            return;
        }
        // The account keeps its login data and is only marked offline, so isLogin turns false
        // while getAccountInfo still returns it.
        accountInfo.setOnLine(false);
        saveAccountWithType(accountInfo, 6);

    }

    public synchronized void saveAccountWithType(AccountInfo info, int accountType) {
        AppEvent event = new AppEvent();
        event.setType(accountType);
        saveAccount(info, event);
    }

    public String getLoginToken() {
        if (!isLogin()) {
            return "";
        }
        return accountInfo.getLoginToken();
    }

    public String getTsid(){
        if (!isLogin()) {
            return "";
        }
        return accountInfo.getTsid();
    }

    public String getInviteCode() {
        if (!isLogin()) {
            return "";
        }
        return accountInfo.getInviteCode();
    }

    /**
     * 获取头像
     */
    public String getFigureUrl() {
        LoginInfo loginInfo = getPreferredLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getFigureurl();
        }
        return "";
    }

    /**
     * 获取昵称
     */
    public String getNickname() {
        LoginInfo loginInfo = getPreferredLoginInfo();
        if (loginInfo != null) {
            return loginInfo.getNickname();
        }
        return "";
    }


    public LoginInfo getPreferredLoginInfo() {
        if (!isLogin()) {
            return null;
        }
        Map<Integer, LoginInfo> adapterInfoMap = accountInfo.getAccountMap();
        if (adapterInfoMap == null) {
            return null;
        }
        // An entry under key 2 wins over the current platform. Example: current platform 1 with
        // entries for 1 and 2 gives the entry for 2; with only 1 present it falls back to
        // getCurLoginInfo.
        if (adapterInfoMap.containsKey(2)) {
            return adapterInfoMap.get(2);
        }
        return getCurLoginInfo();
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public boolean isHaveInvited() {
        if (!isLogin()) {
            return false;
        }
        return accountInfo.isHaveInvited();
    }

    public void setHaveInvited(boolean haveInvited) {
        if (!isLogin()) {
            return;
        }
        // Saves and fires the event only when the value actually changes, so repeated calls with
        // the same value cause no write and no event.
        if (haveInvited != isHaveInvited()) {
            accountInfo.setHaveInvited(haveInvited);
            saveAccountWithType(accountInfo, 28);
        }
    }

}
