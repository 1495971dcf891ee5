package com.selritro.common.guide;

import android.app.Activity;
import android.view.View;

import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.common.view.widget.dialog.GuideDialog;

/**
 * The reward ("plus") guide an H5 page asks for: the task guide shown over the page, then the
 * guide mission's reward is confirmed.
 */
public class GuideManager {

    /**
     * Mission the guide rewards. The tree names no id for it; the task server takes this one.
     */
    public static final int PLUS_GUIDE_MISSION_ID = 1;

    /**
     * Shows the task guide (scene 100) over the page's content; a tap on it ends the guide with
     * onSuccess. A finishing activity gets onFailure.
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
     * Confirms the guide mission with the task server; the callback gets the reward.
     */
    public static void loadAddPlusInfo(HomePeriodManager.AddPlusCallback callback) {
        HomePeriodManager.getInstance().loadAddPlusInfo(PLUS_GUIDE_MISSION_ID, 0, callback);
    }
}
