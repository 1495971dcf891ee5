/*
 * Groups unrelated static helpers that the ad views and strategy code share. A context given to
 * init is kept for pixel conversion, with the app context as fallback. updateAdvConfig writes to
 * app storage, and handleAdClick combines reporting, package checks and an outgoing intent.
 */
package android.support.shadow.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.shadow.AppHelper;
import android.support.shadow.ShadowLabels;
import android.support.shadow.bean.GdtUnifiedAdNews;
import android.support.shadow.download.packageinfo.PackageHelper;
import android.support.shadow.model.AdRequest;
import android.support.shadow.model.TouchInfo;
import android.support.shadow.report.AdReporter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.base.business.app.base.AppStateManager;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import org.json.JSONObject;

import java.util.Random;

/**
 * Helpers of the ad framework: random numbers, sizes, the ad plan store, and what the ad views
 * share (binding an ad to its request, the ad logo, a click on a server ad).
 */
public class RandomUtils {

    /**
     * One shared generator for all callers of nextInt.
     */
    private static final Random random = new Random();
    /**
     * Set by init; until then dp2px uses AppHelper's context.
     */
    private static Context appContext;

    /**
     * Logs when the app goes to the foreground and to the background (AppStartup registers it).
     */
    public static final AppStateManager.AppLifecycleListener appStateListener = new AppStateManager.AppLifecycleListener() {
        @Override
        public void onForeground() {
            LogUtils.log("app", "foreground");
        }

        @Override
        public void onBackground() {
            LogUtils.log("app", "background");
        }
    };

    public static void init(Context context) {
        appContext = context;
    }

    public static int nextInt(int bound) {
        // Returns 0 to bound - 1. bound must be positive, because Random rejects zero or less.
        return random.nextInt(bound);
    }

    public static int dp2px(int dp) {
        Context context = appContext != null ? appContext : AppHelper.getContext();
        // Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5, which is 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Config ad type → plan channel: the CSJ types are called "toutiao..." in the config and
     * "jinri..." in the plans; the others keep their names.
     */
    public static String toChannel(String adtype) {
        // Any other value, null included, is returned unchanged, because the comparison starts
        // from the literal.
        if ("toutiaosdk".equals(adtype)) {
            return "jinrisdk";
        } else if ("toutiaosdkdraw".equals(adtype)) {
            return "jinriverticalvideo";
        }
        return adtype;
    }

    /**
     * Stores the ad plans from ad polling ({"txq_<key>": "<plan JSON>"}) and their time, which
     * makes the strategy providers read them again.
     */
    public static void updateAdvConfig(JSONObject advs) {
        // The whole object is stored as one string under one key.
        AppHelper.putString("key_ads_config", advs.toString());
        AppHelper.putLong("adv_polling_update_time", System.currentTimeMillis());
    }

    public static void bindRequest(NewsEntity entity, AdRequest request) {
        // Does nothing when either argument is null.
        if (entity != null && request != null) {
            entity.setLocalAdPosition(request.localAdPosition);
        }
    }

    public static boolean isGdtAd(NewsEntity entity) {
        return entity instanceof GdtUnifiedAdNews;
    }

    /**
     * Shows the ad mark on the ad's picture; hidden without an ad or when show is false.
     */
    public static void showAdLogo(ImageView logo, NewsEntity entity, boolean show) {
        if (logo == null) {
            return;
        }
        // A present logo is always either hidden here or shown below, so a recycled view never
        // keeps an old state.
        if (entity == null || !show) {
            logo.setVisibility(View.GONE);
            return;
        }
        logo.setImageResource(R.drawable.shadow_ad_logo);
        logo.setContentDescription(ShadowLabels.getPrimaryLabel());
        logo.setVisibility(View.VISIBLE);
    }

    /**
     * A click on an ad the SDKs do not handle: reports it, then opens the installed app of a
     * download ad, or else the ad's address (with the touch filled in).
     */
    public static void handleAdClick(int position, NewsEntity entity, View view, TouchInfo touchInfo) {
        if (entity == null) {
            return;
        }
        // The click is reported before any navigation, even when no address turns up later.
        AdReporter.reportClick(position, entity);
        Context context = view != null ? view.getContext() : AppHelper.getContext();
        // An installed app of a download ad wins over any address.
        if (entity.isDownloadAd() && PackageHelper.canLaunch(context, entity.getPackagename())) {
            PackageHelper.openApp(context, entity.getPackagename());
            return;
        }
        // Download ads use their download address when it is set, or else the plain address; a
        // download ad with an empty download address opens getUrl.
        String url = entity.isDownloadAd() && !TextUtils.isEmpty(entity.getDownloadurl())
                ? entity.getDownloadurl() : entity.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (touchInfo != null) {
            url = touchInfo.apply(url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the context may be the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app handles the address, the failure is logged, not thrown.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppHelper.logError("RandomUtils", "no app opens " + url, e);
        }
    }
}
