/*
 * Starts popups after loading an ad: each launch method returns at once while VerifyCodeSwitch is
 * enabled, and otherwise asks a cached strategy provider to fetch ads asynchronously. The popup is
 * built inside the load listener's consume callback, and only when the context is an Activity that
 * is not finishing. A null entity still opens the popup, without ad content. showRewardVideo
 * derives the same keys and hands them to RewardVideoStrategies.
 */
package com.selritro.common.view.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.shadow.model.AdRequest;
import android.support.shadow.rewardvideo.listener.RewardCallback;
import android.support.shadow.rewardvideo.strategy.RewardVideoStrategies;
import android.support.shadow.strategy.AdStrategyProvider;
import android.support.shadow.strategy.AdStrategyProvider.LoadListener;
import android.support.shadow.strategy.StrategyCache;
import android.support.shadow.utils.RandomUtils;

import com.base.lib.common.utils.DateUtils;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;
import com.selritro.busniess.polling.verify.VerifyCodeSwitch;

/**
 * 弹窗调用入口，负责加载广告并展示对应的弹窗。
 */
public class DialogLauncher {

    public static void launch(Context context, PopupInfo info, final OnConfirmListener confirmListener,
                              final OnSkipListener skipListener, final DialogInterface.OnDismissListener dismissListener) {
        if (VerifyCodeSwitch.isEnabled()) {
            return;
        }
        // normalizeKey returns its input unchanged. toRewardKey turns a key such as "popluck" into
        // "APOPLUCK".
        String adPosition = normalizeKey(info.positionKey);
        String shadowKey = toRewardKey(info.positionKey);
        final AdRequest request = new AdRequest(info.positionKey, adPosition, "null", "null", shadowKey, 125, 0);
        // A provider is looked up for each request key, so different positions use separate
        // providers.
        AdStrategyProvider provider = StrategyCache.getProvider(request.key);
        provider.fetchAds(2, request, new LoadListener() {
            @Override
            public boolean consume(NewsEntity entity) {
                // When the context is gone or unsuitable, no dialog is built, but the superclass's
                // consume result is still returned.
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return super.consume(entity);
                }
                // The factory applies the info and listeners. The dismiss listener is attached
                // before showNews, so it fires however the dialog closes.
                BaseAdDialog dialog = DialogFactory.create(context, info, confirmListener, skipListener);
                dialog.setOnDismissListener(dismissListener);
                if (entity != null) {
                    // The entity is tied to the request before the dialog receives it.
                    RandomUtils.bindRequest(entity, request);
                    dialog.showNews(entity);
                } else {
                    // Still shows the dialog. hasImages(null) is false, so the ad area and ad
                    // tracking are skipped.
                    dialog.showNews(null);
                }
                return super.consume(entity);
            }
        });
    }

    /**
     * Convenience form with no skip or dismiss listener.
     */
    public static void launch(Context context, PopupInfo info, final OnConfirmListener confirmListener) {
        launch(context, info, confirmListener, null, null);
    }

    /**
     * The caller builds the request. The result goes to a SignInRewardDialog configured with the
     * reward, the parsed amount, the count and the value, then bound to the entity or to null.
     */
    public static void launchAd(Context context, AdRequest request, final PopupInfo info,
                                final OnConfirmListener listener) {
        if (VerifyCodeSwitch.isEnabled()) {
            return;
        }
        AdStrategyProvider provider = StrategyCache.getProvider(request.key);
        provider.fetchAds(1, request, new LoadListener() {
            @Override
            public boolean consume(NewsEntity entity) {
                if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                    return super.consume(entity);
                }
                SignInRewardDialog dialog = new SignInRewardDialog(context).setSignListener(listener).setSignInfo(info.reward,
                        DateUtils.parseInt(info.amount)).setRewardInfo(info.count, info.value);
                if (entity != null) {
                    RandomUtils.bindRequest(entity, request);
                    dialog.bindNews(entity);
                } else {
                    dialog.bindNews(null);
                }
                return super.consume(entity);
            }
        });
    }

    /**
     * The same key derivation as launch, with loading and playback left to RewardVideoStrategies.
     */
    public static void showRewardVideo(Activity activity,
                                       String adPosition,
                                       RewardCallback callback) {
        String position = normalizeKey(adPosition);
        String shadowKey = toRewardKey(adPosition);
        RewardVideoStrategies.loadRewardVideo(activity, adPosition, position, shadowKey, callback);
    }

    private static String toRewardKey(String adPosition) {
        return "A" + adPosition.toUpperCase();
    }

    private static String normalizeKey(String adPosition) {
        return adPosition;
    }

    /**
     * 负责创建弹窗实例
     */
    static class DialogFactory {
        /**
         * 根据弹窗类型创建相应的弹窗实例
         */
        public static BaseAdDialog create(Context context, PopupInfo info,
                                          OnConfirmListener confirmListener, OnSkipListener skipListener) {
            // Type 5 gets a LipDialog. Every other type, and a null info, falls back to
            // PrizeDialog.
            BaseAdDialog dialog = null;
            if (info != null) {
                if (info.type == 5) {
                    dialog = new LipDialog(context);
                }
            }
            if (dialog == null) {
                dialog = new PrizeDialog(context);
            }

            // setPopupInfo runs first so bindInfo fills the views. Tracking is always enabled for
            // dialogs made here.
            dialog.setPopupInfo(info)
                    .setStatsEnabled(true)
                    .setSkipListener(skipListener)
                    .setConfirmListener(confirmListener);
            return dialog;
        }
    }

}
