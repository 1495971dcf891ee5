/*
 * Sets up the base layer of startup. It stores the application and its context in AppContext with
 * debug off, copies the app name, channel, version name and platform from string resources into
 * AppVersionInfo, and then initializes URL config (passing false) and WeChat config with the same
 * context.
 */
package com.selritro.common.bootstrap;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.base.business.AppContext;
import com.base.business.AppVersionInfo;
import com.base.business.app.account.wechat.WxConfig;
import com.base.business.app.urls.UrlConfig;
import com.qsmm.taxingqiu.R;

/**
 * 应用引导初始化：基础组件与配置
 */
public class AppBootstrap {

    public static void init(Application application) {
        Context context = application.getApplicationContext();
        // AppContext and AppVersionInfo are filled before UrlConfig and WxConfig are initialized.
        initBaseLibs(application, context);
        applyConfigStrings(context);
        UrlConfig.init(context, false);
        WxConfig.init(context);
    }

    private static void initBaseLibs(Application application, Context context) {
        AppContext.setDebug(false);
        AppContext.setApplication(application);
        AppContext.setContext(context);
    }

    private static void applyConfigStrings(Context context) {
        Resources r = context.getResources();
        AppVersionInfo.setAppName(r.getString(R.string.bf));
        AppVersionInfo.setChannel(r.getString(R.string.j6));
        AppVersionInfo.setVersionName(r.getString(R.string.b6));
        AppVersionInfo.setPlatform(r.getString(R.string.b5));
    }
}
