/*
 * Lazily initializes TTAdSdk with a fixed configuration, and RandomUtils with the app context, on
 * the first getAdManager call. Every call then returns the SDK's ad manager.
 */
package android.support.shadow.strategy;

import android.content.Context;
import android.support.shadow.AppHelper;
import android.support.shadow.utils.RandomUtils;

import com.base.business.AppContext;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.R;

public class AdSdkInitializer {

    /**
     * Set only after both init calls return, so an exception from either leaves it false and the
     * next call retries the initialization.
     */
    private static boolean initialized;

    public static TTAdManager getAdManager(Context context){
        if(!initialized){
            synchronized (AdSdkInitializer.class){
                if(!initialized){
                    TTAdSdk.init(context, buildConfig(context));
                    RandomUtils.init(AppContext.getContext());
                    initialized = true;
                }
            }
        }

        return TTAdSdk.getAdManager();
    }

    /**
     * Builds the SDK configuration. The app name comes from the app_name string resource,
     * multi-process support is off, and pages may show over the lock screen.
     */
    private static TTAdConfig buildConfig(Context context) {
        return new TTAdConfig.Builder()
                .appId("YOUR_CSJ_APP_ID")
                .useTextureView(true)
                .appName(AppHelper.getResString(R.string.app_name))
                .titleBarTheme(0)
                .allowShowNotify(true)
                .directDownloadNetworkType(4, 5, 3)
                .supportMultiProcess(false)
                .allowShowPageWhenScreenLock(true)
                .build();
    }
}
