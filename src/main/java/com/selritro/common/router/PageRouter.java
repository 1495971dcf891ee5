/*
 * Routes in-app navigation from a source name and a map of extras. A non-empty gowhere value is
 * parsed into an int target. If MainActivity is alive, the target opens directly through
 * NativeH5Launcher; otherwise the app is relaunched from its launcher intent with the target as
 * intent_tag. Without gowhere, the home tab opens only when MainActivity is not alive.
 */
package com.selritro.common.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.business.app.util.DeviceUtils;
import com.base.lib.common.utils.DateUtils;
import com.selritro.busniess.main.view.activity.MainActivity;
import com.selritro.busniess.nativeh5.launcher.NativeH5Launcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面路由管理，封装应用内所有页面跳转逻辑
 */
public class PageRouter {

    public static boolean isMainActivityOpen() {
        return DeviceUtils.isActivityAlive(MainActivity.class.getCanonicalName());
    }

    public static void openWithGoWhere(Context context, String from, String goWhere) {
        Map<String, String> extras = new HashMap<>();
        extras.put("gowhere", goWhere);
        openPage(context, from, extras);
    }

    public static void openPage(Context context, String from, Map<String, String> extras) {
        if (context == null) return;
        if (extras != null && extras.containsKey("gowhere")
                && !TextUtils.isEmpty(extras.get("gowhere"))) {
            // For example, gowhere "3" with MainActivity alive opens the mine page; with it not
            // alive, openTab(3) relaunches with intent_tag 3.
            int tag = DateUtils.parseInt(extras.get("gowhere"));
            routeByState(context, tag, from);
        } else if (!isMainActivityOpen()) {
            openHome(context);
        }
    }

    public static void openHome(Context context) {
        openTab(context, 0);
    }

    public static void openTab(Context context, int tabTag) {
        launchApp(context, tabTag, null);
    }

    public static void launchApp(Context context, int tag, Bundle args) {
        // getLaunchIntentForPackage gives the launcher activity's intent, and
        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Tag 0 and negative tags put open_self=true instead of intent_tag; for example,
        // openTab(ctx, 4) adds intent_tag=4, while openHome adds only open_self.
        if (tag > 0) {
            if (args == null) args = new Bundle();
            args.putInt("intent_tag", tag);
            intent.putExtras(args);
        } else {
            intent.putExtra("open_self", true);
        }
        context.startActivity(intent);
    }

    public static void openTarget(Context context, int target, String url) {
        // Targets outside 1–8 match no case and open nothing, and target 5 opens only with a
        // non-empty url.
        switch (target) {
            case 1:
                NativeH5Launcher.openMainPage(context);
                break;
            case 2:
                NativeH5Launcher.openTaskPage(context);
                break;
            case 3:
                NativeH5Launcher.openMinePage(context);
                break;
            case 4:
                NativeH5Launcher.openWalletPage(context);
                break;
            case 5:
                if (!TextUtils.isEmpty(url)) NativeH5Launcher.openUrl(context, url);
                break;
            case 6:
                NativeH5Launcher.openInvitePage(context);
                break;
            case 7:
                NativeH5Launcher.openSignPage(context);
                break;
            case 8:
                NativeH5Launcher.openWithdrawPage(context);
                break;
        }
    }

    private static void routeByState(Context context, int target, String url) {
        boolean appRunning = isMainActivityOpen();
        if (appRunning) {
            openTarget(context, target, url);
        } else {
            routeFallback(context, target, url);
        }
    }

    private static void routeFallback(Context context, int target, String url) {
        // Target 1 is not listed, so it falls to default and opens home like an unknown value;
        // target 5 relaunches with intent_tag 5 and intent_url, or opens home when url is empty.
        switch (target) {
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
                openTab(context, target);
                break;
            case 5:
                if (!TextUtils.isEmpty(url)) {
                    Bundle args = new Bundle();
                    args.putString("intent_url", url);
                    launchApp(context, target, args);
                } else {
                    openHome(context);
                }
                break;
            default:
                openHome(context);
                break;
        }
    }
}
