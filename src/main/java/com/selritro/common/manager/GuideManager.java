package com.selritro.common.manager;

import android.app.Activity;
import android.view.View;

import com.base.business.analytics.report.EventReporter;
import com.base.business.common.storage.PreferenceHelper;
import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.common.guide.GuideHelper;
import com.selritro.common.view.widget.dialog.GuideDialog;

/**
 * 新手引导管理类
 */
public class GuideManager {

    private static GuideManager instance;

    /**
     * 引导展示标记
     */
    private boolean guideShown;

    private GuideManager() {
    }

    /**
     * Lazily created singleton.
     */
    public static GuideManager getInstance() {
        if (instance == null) {
            synchronized (GuideManager.class) {
                if (instance == null) {
                    instance = new GuideManager();
                }
            }
        }
        return instance;
    }

    /**
     * 展示首页任务引导
     *
     * @param activity 宿主 Activity
     * @param guideView 需要引导高亮的目标 View
     */
    public void showHomeGuide(Activity activity, View guideView) {
        if (!shouldShowHomeGuide()) {
            return;
        }
        // The home guide uses type 0 and scene 100. A click reports 1090002 with "click".
        showGuide(activity, guideView, 0, 100,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventReporter.report(
                                "1090002", "page", "", "", "", "click");
                    }
                });
    }

    /**
     * 展示周期设置引导
     *
     * @param activity 宿主 Activity
     * @param guideView 需要引导高亮的目标 View
     * @param clickListener 引导页点击回调
     */
    public void showPeriodGuide(Activity activity, View guideView,
                                View.OnClickListener clickListener) {
        if (!shouldShowPeriodGuide()) {
            return;
        }
        showGuide(activity, guideView, 1, 101, clickListener);
    }

    /**
     * 内部引导弹框展示逻辑
     */
    private void showGuide(Activity activity, View guideView,
                           int guideType, int scene,
                           View.OnClickListener clickListener) {
        GuideDialog dialog = new GuideDialog(activity);
        dialog.showHighlight(guideView, guideType, scene);
        dialog.setGuideClickListener(clickListener);
        // If the activity is finishing, nothing is shown and the preference stays true, so the
        // guide is offered again next time.
        if (!activity.isFinishing()) {
            dialog.show();
            // The scene decides which flag is cleared and which event is sent. 101 is the period
            // guide and 100 the home guide; any other scene clears nothing.
            if (scene == 101) {
                PreferenceHelper.putBoolean2("key_period_set_guide_need_show", false);
                EventReporter.report(
                        "1090001", "page", "", "", "", "show");
            } else if (scene == 100) {
                PreferenceHelper.putBoolean2("key_home_task_guide_need_show", false);
                EventReporter.report(
                        "1090002", "page", "", "", "", "show");
            }
        }
    }

    /**
     * 是否需要展示周期设置引导
     */
    public boolean shouldShowPeriodGuide() {
        // Defaults to true, so the guide stays pending until it is first shown.
        return PreferenceHelper.getBoolean2("key_period_set_guide_need_show", true);
    }

    /**
     * 是否需要展示首页任务引导
     */
    public boolean shouldShowHomeGuide() {
        return PreferenceHelper.getBoolean2("key_home_task_guide_need_show", true);
    }

    /**
     * 返回引导展示标记
     */
    public boolean getGuideShown() {
        // Memory only: it resets when the process restarts, and showGuide never sets it.
        return guideShown;
    }

    /**
     * 设置引导展示标记
     */
    public void setGuideShown(boolean shown) {
        this.guideShown = shown;
    }

    /**
     * Mission the reward ("plus") guide of an H5 page rewards; the task server takes this id.
     */
    public static final int PLUS_GUIDE_MISSION_ID = 1;

    /**
     * The reward guide an H5 page asks for: the task guide (scene 100) over the page's content; a
     * tap on it ends the guide with onSuccess. A finishing activity gets onFailure.
     */
    public static void showPlusGuide(Activity activity, final GuideHelper.Callback callback) {
        if (activity.isFinishing()) {
            callback.onFailure();
            return;
        }
        GuideDialog dialog = new GuideDialog(activity);
        dialog.showHighlight(activity.findViewById(android.R.id.content), 2, 100);
        dialog.setGuideClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSuccess();
            }
        });
        dialog.show();
    }

    /**
     * Confirms the reward guide's mission with the task server; the callback gets the reward.
     */
    public static void loadAddPlusInfo(HomePeriodManager.AddPlusCallback callback) {
        HomePeriodManager.getInstance().loadAddPlusInfo(PLUS_GUIDE_MISSION_ID, 0, callback);
    }
}
