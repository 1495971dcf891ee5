package com.selritro.busniess.nativeh5.bridge;

import com.base.business.AppContext;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.utils.wechat.WeChatHelper;
import com.base.lib.common.util.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class BridgeParamResolver {
    /**
     * Flattens a JSON object string into a string map, with each value taken through getString.
     * Any parse failure, a null or non-object input included, returns null, which callers treat as
     * an error.
     */
    public static Map<String, String> parseParams(String str) {
        try {
            Map<String, String> result = new HashMap<>();
            JSONObject json = new JSONObject(str);

            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.getString(key);

                // Only values both starting and ending with "__" are treated as macros. A macro
                // that resolves to null is sent as the literal string "null".
                if (value != null && value.startsWith("__") && value.endsWith("__")) {
                    value = resolveMacro(value);
                    if (value == null) {
                        value = "null";
                    }
                }

                result.put(key, value);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Replaces a __name__ placeholder with the matching local value; unknown ones are returned unchanged.
    private static String resolveMacro(String macro) {
        if (macro == null) {
            return "null";
        }

        if (macro.equals("__lt__")) {
            return ExtendedDeviceInfo.getAccountSession();
        }
        if (macro.equals("__tsid__")) {
            return AccountManager.getInstance(AppContext.getContext()).getTsid();
        }
        if (macro.equals("__accountname__")) {
            return ExtendedDeviceInfo.getAccountName();
        }
        if (macro.equals("__avator__")) {
            return AccountManager.getInstance(AppContext.getContext()).getFigureUrl();
        }
        if (macro.equals("__nickname__")) {
            return AccountManager.getInstance(AppContext.getContext()).getNickname();
        }
        if (macro.equals("__installedwechat__")) {
            // WeChat install state is sent as "1" or "0".
            return WeChatHelper.getInstance(AppContext.getContext()).isWeChatInstalled() ? "1" : "0";
        }
        if (macro.equals("__appinfo__")) {
            return ExtendedDeviceInfo.getDeviceReportJson();
        }
        if (macro.equals("__laststat__")) {
            return ExtendedDeviceInfo.getNetworkInfo();
        }
        // Unlike __laststat__, which reads getNetworkInfo, this goes through refreshNetworkInfo.
        if (macro.equals("__thisstat__")) {
            return ExtendedDeviceInfo.refreshNetworkInfo();
        }
        if (macro.equals("__smdeviceid__")) {
            return ExtendedDeviceInfo.getShumeiDeviceId();
        }
        if (macro.equals("__appinfolist__")) {
            return ExtendedDeviceInfo.getInstalledApps();
        }
        if (macro.equals("__startingprogram__")) {
            return ExtendedDeviceInfo.getRunningProcesses();
        }
        if (macro.equals("__installphone__")) {
            return CommonUtils.getInstallPhone(AppContext.getContext());
        }
        if (macro.equals("__installtime__")) {
            return ExtendedDeviceInfo.getInstallDateFormatted();
        }
        if (macro.equals("__usertype__")) {
            // String.valueOf makes this value never null.
            return String.valueOf(AccountManager.getInstance(AppContext.getContext()).getCurPlatform());
        }
        if (macro.equals("__userphone__")) {
            return AccountManager.getInstance(AppContext.getContext()).getMobile();
        }
        if (macro.equals("__openid__")) {
            return AccountManager.getInstance(AppContext.getContext()).getOpenid();
        }

        return macro;
    }
}
