/*
 * Runs the app's startup sequence from an Application. It sets up the base context and config,
 * then first-open bookkeeping, device environment, third-party SDKs, network and app-state
 * listeners, stats, remote config, a low-priority preload thread and ShadowConfig. Everything runs
 * synchronously on the caller's thread except the preload thread. Order matters because
 * initFirstOpenFlag sets ChannelInfo's initialized flag before SdkInitializer runs, and
 * ShareInstallHelper.fetchInstallData branches on ChannelInfo.isInitialized().
 */
package com.selritro.busniess.welcome.init;

import android.app.Application;
import android.support.shadow.utils.RandomUtils;

import com.base.business.stats.StatisticsListenerHolder;
import com.base.business.app.activity.ActivityLifecycleManager;
import com.base.business.app.base.AppStateManager;
import com.base.business.app.config.ConfigManager;
import com.base.business.app.device.ChannelInfo;
import com.base.business.app.device.DeviceEnvironment;
import com.base.business.app.device.DevicePreloader;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.stats2.StatsManager;
import com.base.lib.common.utils.PreloadUtils;
import com.selritro.busniess.polling.PollingManager;
import com.selritro.busniess.shadow.ShadowConfig;
import com.selritro.common.bootstrap.AppBootstrap;
import com.selritro.common.receiver.NetChangeReceiver;

/**
 * 应用启动时的初始化入口
 */
public class AppStartup {

    public static void init(Application application) {
        // Runs first so AppContext holds the application and context before any later step.
        AppBootstrap.init(application);

        initFirstOpenFlag();
        DeviceEnvironment.init(application.getApplicationContext());
        SdkInitializer.init(application);
        initNetAndSdks(application);
        StatsManager.getInstance().start(application);
        ConfigManager.getInstance().init(application);
        initBackgroundThread();
        ShadowConfig.init(application);
    }

    private static void initFirstOpenFlag() {
        // The default of true means a fresh install reads true once and then stores false, so
        // every later launch reads false.
        boolean firstOpen = PreferenceHelper.getBoolean2("is_app_first_open", true);
        if (firstOpen) {
            PreferenceHelper.putBoolean2("is_app_first_open", false);
        }
        // ChannelInfo gets true only on the first launch after install, and false on every launch
        // after that.
        ChannelInfo.setInitialized(firstOpen);
    }

    private static void initNetAndSdks(Application application) {
        NetChangeReceiver.register(application.getApplicationContext());

        AppStateManager.init(application);
        // Four listeners are added in this order, all after AppStateManager.init has received the
        // application.
        AppStateManager.addListener(RandomUtils.appStateListener);
        AppStateManager.addListener(StatisticsListenerHolder.listener);
        AppStateManager.addListener(PollingManager.appStateListener);
        AppStateManager.addListener(ActivityLifecycleManager.getInstance().appStateListener);
    }

    private static void initBackgroundThread() {
        Thread t = new Thread() {
            @Override
            public void run() {
                PreloadUtils.preload();
                DevicePreloader.preload();
            }
        };
        // Minimum priority keeps the two preload calls from competing with launch work; init
        // returns without waiting for them.
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }
}
