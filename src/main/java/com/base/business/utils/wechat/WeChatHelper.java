/*
 * Creates the SDK's IWXAPI once, registered with the configured app id, and exposes it through the
 * instance and the static api field alike. The first getInstance call must come before any direct
 * read of api, because the field stays null until the constructor runs.
 */
package com.base.business.utils.wechat;

import android.content.Context;

import com.base.business.app.account.wechat.WxConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信开放 SDK 的入口：用 WxConfig 的 AppId 注册的 IWXAPI，以及微信是否安装
 */
public class WeChatHelper {

    private static WeChatHelper instance;

    public static IWXAPI api;

    public static WeChatHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (WeChatHelper.class) {
                if (instance == null) {
                    // Only the application context is kept, so the singleton holds no activity.
                    instance = new WeChatHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private WeChatHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context, WxConfig.wxAppId, true);
        api.registerApp(WxConfig.wxAppId);
    }

    public IWXAPI getWxApi() {
        return api;
    }

    public boolean isWeChatInstalled() {
        return api.isWXAppInstalled();
    }
}
