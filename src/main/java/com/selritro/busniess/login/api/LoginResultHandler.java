/*
 * Shared base for the login flows that turns a server login reply into a stored AccountInfo.
 * saveLoginResult picks an AppEvent type and hands off to saveAccountInfo. saveAccountInfo builds
 * the per-platform LoginInfo map and keeps the invite code, openid and invited flag from the
 * stored account when the account id matches. It then saves through AccountManager with that
 * event. buildStatParams collects device and network fields that subclasses merge into their
 * request parameters.
 */
package com.selritro.busniess.login.api;

import android.content.Context;
import android.text.TextUtils;

import com.base.business.app.account.bean.AccountInfo;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.app.event.AppEvent;
import com.base.lib.common.utils.DateUtils;
import com.selritro.busniess.login.bean.LoginOptions;
import com.selritro.busniess.login.bean.LoginResponseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 登录返回结果处理类
 * </pre>
 * 
 */
public class LoginResultHandler {
    /**
     * 保存登录相关数据信息
     * */
    protected void saveLoginResult(Context context, LoginResponseInfo responseInfo, int platform,
                                   boolean isFirstRegister, LoginOptions options) {
        // A null context, response or options stops here, so no account is saved and no event is
        // raised.
        if (context == null || responseInfo == null || options == null) {
            return;
        }

        AppEvent event = new AppEvent();
        // Example: platform 0 gives type 18 whatever the flag is; platform 1 gives 3 when
        // isFirstRegister is true and 2 otherwise.
        if (platform == 0) {
            event.setType(18);
        } else {
            event.setType(isFirstRegister ? 3 : 2);
        }
        saveAccountInfo(context, responseInfo, platform, event);
    }

    /**
     * 存登录数据信息
     * */
    public void saveAccountInfo(Context context, LoginResponseInfo responseInfo, int platform, AppEvent event) {
        // responseInfo must be non-null here; null data saves nothing and raises no event.
        LoginResponseInfo.DataBean dataBean = responseInfo.getData();
        if (dataBean == null) {
            return;
        }

        // Keyed by usertype, so two entries with the same usertype leave only the later one in the
        // map.
        Map<Integer, LoginInfo> infoMap = new HashMap<>();
        List<LoginResponseInfo.DataBean.InfoBean> rawInfoList = dataBean.getInfo(); // 所有的账户信息
        if (rawInfoList != null) {
            for (LoginResponseInfo.DataBean.InfoBean infoBean : rawInfoList) {
                // Sex and usertype arrive as strings and are converted to int before being stored.
                int sex = DateUtils.parseInt(infoBean.getSex());
                int usertype = DateUtils.parseInt(infoBean.getUsertype());

                LoginInfo info = new LoginInfo();
                info.setNickname(infoBean.getNickname());
                info.setFigureurl(infoBean.getFigureurl());
                info.setAccount(infoBean.getAccountname());
                info.setSex(sex);
                info.setPlatform(usertype);
                info.setRegDate(infoBean.getCreatetime());

                infoMap.put(usertype, info);
            }
        }

        AccountInfo newAccountInfo = new AccountInfo(infoMap, platform);
        newAccountInfo.setOnLine(true);
        newAccountInfo.setLoginToken(responseInfo.getToken());
        newAccountInfo.setTsid(dataBean.getTsid());
        newAccountInfo.setMuid(dataBean.getMuid());
        newAccountInfo.setMobile(dataBean.getMobile());
        String accid = dataBean.getAccid();
        newAccountInfo.setAccid(accid);

        AccountManager accountManager = AccountManager.getInstance(context);
        AccountInfo oldAccountInfo = accountManager.getAccountInfo();
        String inviteCode = dataBean.getInvite_code();
        String openid = dataBean.getOpenid();
        String haveInvited = responseInfo.getHave_invited();
        // Only the exact string "1" counts as invited; "0", null or any other value gives false
        // before the fallback below.
        boolean hasInvited = "1".equals(haveInvited);

        // TextUtils.equals treats two nulls as equal, so a reply without an accid still merges
        // with a stored account that has none.
        if (oldAccountInfo != null && TextUtils.equals(accid, oldAccountInfo.getAccid())) {
            // 未读取到新的邀请码，使用旧的邀请码
            if (TextUtils.isEmpty(inviteCode) && !TextUtils.isEmpty(oldAccountInfo.getInviteCode())) {
                inviteCode = oldAccountInfo.getInviteCode();
            }

            if (TextUtils.isEmpty(openid) && !TextUtils.isEmpty(oldAccountInfo.getOpenid())) {
                openid = oldAccountInfo.getOpenid();
            }

            // Only a missing or empty flag falls back to the stored one; an explicit "0" from the
            // server overrides a stored true.
            if (TextUtils.isEmpty(haveInvited)) {
                hasInvited = oldAccountInfo.isHaveInvited();
            }
        }

        newAccountInfo.setInviteCode(inviteCode);
        newAccountInfo.setOpenid(openid);
        newAccountInfo.setHaveInvited(hasInvited);

        accountManager.saveAccount(newAccountInfo, event);
    }

    protected Map<String, String> buildStatParams() {
        Map<String, String> params = new HashMap<>();
        // The puts run in order, so getNetworkInfo is read for laststat before refreshNetworkInfo
        // is called for thisstat.
        params.put("laststat", ExtendedDeviceInfo.getNetworkInfo());
        params.put("thisstat", ExtendedDeviceInfo.refreshNetworkInfo());
        params.put("appinfo", ExtendedDeviceInfo.getDeviceReportJson());
        params.put("smdeviceid", ExtendedDeviceInfo.getShumeiDeviceId());
        params.put("appinfolist", ExtendedDeviceInfo.getInstalledApps());
        params.put("installtime", ExtendedDeviceInfo.getInstallDateFormatted());
        params.put("startingprogram", ExtendedDeviceInfo.getRunningProcesses());
        return params;
    }

}
