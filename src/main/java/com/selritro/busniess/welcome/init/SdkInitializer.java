/*
 * Initializes third-party SDKs in a fixed order from one application context. The order is the
 * ShareInstall install-data fetch, the statistics SDK, the com.ishumei.g SDK, a device-id callback
 * that may schedule visitor login, Glide's view tag id, and Fresco. AppStartup.init calls it after
 * the first-open flag is set, and fetchInstallData reads that flag to choose between fetching new
 * install data and resending stored data.
 */
package com.selritro.busniess.welcome.init;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.base.business.stats.DeviceIdHelper;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.lib.common.image.fresco.FrescoConfig;
import com.android.util.AppUtils;
import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qsmm.taxingqiu.R;
import com.sh.sdk.shareinstall.b_2;
import com.selritro.busniess.login.autologin.AutoLoginHelper;
import com.selritro.busniess.welcome.install.ShareInstallHelper;
import com.selritro.common.sdk.StatisticsSdk;

/**
 * 第三方 SDK 初始化封装，统一处理 SDK 的初始化逻辑
 */
public class SdkInitializer {

    public static void init(Application application) {
        initSdks(application);
    }

    private static void initSdks(Application application) {
        // The application context is passed to every SDK below, so none of them receives an
        // Activity.
        Context context = application.getApplicationContext();
        initShareInstall(context);
        initStatistics(context);
        initShumei(context);
        initAdListener();
        try {
            // Glide stores its request on views under R.id.ci instead of the plain view tag; Glide
            // throws if the tag id is changed after it is already in use, which the catch absorbs.
            ViewTarget.setTagId(R.id.ci);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Fresco.initialize(context, FrescoConfig.create(context));
        initPlaceholder();
    }

    private static void initShareInstall(Context context) {
        // The SDK gets the context first, before fetchInstallData calls b_2.a() again to register
        // its data callback.
        b_2.a().a(context);
        ShareInstallHelper.fetchInstallData(context);
    }

    private static void initStatistics(Context context) {
        StatisticsSdk.init(context);
    }

    private static void initShumei(Context context) {
        com.ishumei.g.a.b option = new com.ishumei.g.a.b();
        // Both option fields are set before the option is handed to com.ishumei.g.a.a.
        option.a(context.getString(R.string.i2));
        option.b(ExtendedDeviceInfo.getAppQid());
        com.ishumei.g.a.a(context, option);
    }

    private static void initAdListener() {
        DeviceIdHelper.initDeviceIds(new DeviceIdHelper.DeviceIdCallback() {
            @Override
            public void onComplete() {
                // Only on API 28 (P) and later is a visitor login scheduled, 3000 ms after device
                // ids finish, on the main handler; older versions skip it here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    AppUtils.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AutoLoginHelper.visitorLoginIfNeeded();
                        }
                    }, 3000);
                }
            }
        });
    }

    private static void initPlaceholder() {
    }
}
