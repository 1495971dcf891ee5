/*
 * Copies the WeChat app id, app secret and mini-program id from string resources into public
 * static fields; until init runs, each field holds an empty string.
 */
package com.base.business.app.account.wechat;

import android.content.Context;
import android.content.res.Resources;

import com.base.business.R;

/**
 * 微信登录用到的配置
 */
public class WxConfig {

    /**
     * 微信AppId
     */
    public  static  String wxAppId = "";

    /**
     * 微信AppSecret
     */
    public  static  String wxAppSecret = "";
    /**
     * 微信小程序ID
     */
    public  static  String wxMiniProId = "";


    /**
     * 从资源中读取微信配置
     */
    public static void init(Context context){
        Resources resources = context.getResources();
        wxAppId = resources.getString(R.string.wx_app_id);
        wxAppSecret = resources.getString(R.string.wx_app_secret);
        wxMiniProId = resources.getString(R.string.wx_minipro_id);
    }

}
