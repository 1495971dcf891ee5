/*
 * Static entry points that turn a page or screen request into an Intent. Almost every page method
 * resolves an address, from a UrlConstants field or a string resource, and passes it to openUrl,
 * which wraps it in a Bundle and hands it to start. start is the one place that targets
 * CommonH5Activity and decides on FLAG_ACTIVITY_NEW_TASK. The native screens, deep links and other
 * apps are started directly, and the last two report success as a boolean instead of throwing.
 */
package com.selritro.busniess.nativeh5.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.selritro.busniess.message.view.activity.MessageActivity;
import com.selritro.busniess.nativeh5.view.activity.CommonH5Activity;

/**
 * Opens H5 pages in CommonH5Activity (extras as CommonH5Activity reads them: url, title,
 * title_bar_bg, title_bar_back, ...), and the app screens and other apps that pages ask for.
 * Which UrlConfig page each open...Page means follows UrlConstants (whose names do not match the
 * fields; the field decides). Pages without an address in UrlConfig take one from R.string.h5_*.
 */
public class NativeH5Launcher {

    /**
     * Only the url extra is set; no title or title bar extras go with it.
     */
    public static void openUrl(Context context, String url) {
        Bundle extras = new Bundle();
        extras.putString("url", url);
        start(context, extras);
    }

    /**
     * The caller's extras pass through unchanged, so the caller chooses every CommonH5Activity
     * option; null starts the screen with none.
     */
    public static void openWebView(Activity activity, Bundle extras) {
        start(activity, extras);
    }

    public static void openMainPage(Context context) {
        openUrl(context, UrlConstants.HOME_FULLSCREEN_URL);
    }

    public static void openTaskPage(Context context) {
        // The address is that constant with taskcenter.html appended as is, with no separator
        // added.
        openUrl(context, UrlConstants.MAKE_MONEY_URL + "taskcenter.html");
    }

    public static void openMinePage(Context context) {
        openUrl(context, UrlConstants.MINE_FULLSCREEN_URL);
    }

    public static void openWalletPage(Context context) {
        openUrl(context, UrlConstants.WALLET_URL);
    }

    public static void openInvitePage(Context context) {
        openUrl(context, UrlConstants.INVITE_FRIEND_URL);
    }

    public static void openWithdrawPage(Context context) {
        openUrl(context, UrlConstants.WITHDRAWAL_URL);
    }

    public static void openHelpPage(Context context) {
        openUrl(context, UrlConstants.COMMON_PROBLEMS_URL);
    }

    public static void openSignPage(Context context) {
        // The remaining page addresses are read from string resources each time the method runs.
        openUrl(context, context.getString(R.string.h5_sign_url));
    }

    public static void openVipPage(Context context) {
        openUrl(context, context.getString(R.string.h5_vip_url));
    }

    public static void openRechargePage(Context context) {
        openUrl(context, context.getString(R.string.h5_recharge_url));
    }

    public static void openSharePage(Activity activity) {
        // With an Activity as context, start adds no FLAG_ACTIVITY_NEW_TASK, so the page opens in
        // the caller's task.
        openUrl(activity, activity.getString(R.string.h5_share_url));
    }

    public static void openWallpaperPage(Activity activity) {
        openUrl(activity, activity.getString(R.string.h5_wallpaper_url));
    }

    public static void openCreateFolderPage(Activity activity) {
        openUrl(activity, activity.getString(R.string.h5_create_folder_url));
    }

    public static void openFolderAnimationPage(Activity activity) {
        openUrl(activity, activity.getString(R.string.h5_folder_animation_url));
    }

    public static void openPhotoAnimationPage(Activity activity) {
        openUrl(activity, activity.getString(R.string.h5_photo_animation_url));
    }

    public static void openWuxiaPage(Activity activity) {
        openUrl(activity, activity.getString(R.string.h5_wuxia_url));
    }

    public static void openLifeNotes(Activity activity) {
        openUrl(activity, activity.getString(R.string.h5_life_notes_url));
    }

    public static void openGrowthData(Activity activity) {
        openUrl(activity, activity.getString(R.string.h5_growth_data_url));
    }

    /**
     * The system notice list is the native message screen.
     */
    public static void openSystemNotice(Activity activity) {
        // Started directly rather than through start, so no flags are added and the caller's task
        // is used.
        activity.startActivity(new Intent(activity, MessageActivity.class));
    }

    public static void openOneKeyLogin(Activity activity) {
        LoginActivity.start(activity);
    }

    /**
     * Opens a deep link in the app that handles it; false when none does.
     */
    public static boolean openDeepLink(Activity activity, String deepLink) {
        try {
            // Any exception while parsing or starting, such as no app handling the URI, is caught
            // and returned as false.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
            // FLAG_ACTIVITY_NEW_TASK opens the handling app in its own task rather than on top of
            // this one's back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Starts an installed app by package name; false when it is not installed.
     */
    public static boolean openApp(Activity activity, String packageName) {
        // A null or empty name returns false before the package manager is asked.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Null when the package is not installed or has no launcher entry; both return false.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // The push receiver and other non-activity callers need a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
