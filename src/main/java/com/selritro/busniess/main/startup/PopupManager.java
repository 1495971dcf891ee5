/*
 * Decides which start-up popup the home screen shows. While the new-user mission is unfinished,
 * that is the newcomer reward dialog; otherwise it is a server-supplied home dialog limited by
 * frequency rules. loadNewUserStatus fills missionStatus from a per-account preference cache or a
 * mission-list request, then sets readyToShow and fires event 14. setHomeDialogInfo stores the
 * home dialog data and fires the same event. showPopups does nothing until readyToShow is set, and
 * it also waits while DialogStateFlags reports another dialog. claimNewUserReward marks the
 * mission finished ("2") in memory and in the cache.
 */
package com.selritro.busniess.main.startup;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.app.observer.AppObservable;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.network.HttpRequest;
import com.base.business.network.ResponseCallback;
import com.base.business.sign.RequestSigner;
import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.utils.DialogStateFlags;
import com.base.lib.common.network.bean.ResopnseBean;
import com.base.lib.common.utils.DateUtils;
import com.android.util.AppUtils;
import com.base.lib.common.utils.JsonUtils;
import com.base.lib.common.utils.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.bean.TaskInfo;
import com.selritro.busniess.polling.verify.VerifyCodeSwitch;
import com.selritro.common.bean.HomeDialogInfo;
import com.selritro.common.view.widget.dialog.HomeDialog;
import com.selritro.common.view.widget.dialog.NewcomerDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PopupManager {

    private static PopupManager instance;

    /**
     * The value is sent as appmissionid in both the mission-list request and the confirm request.
     */
    private final String missionId = "200000145";
    /**
     * Null, empty or "2" selects the home popup; any other value selects the newcomer dialog.
     */
    private String missionStatus;
    /**
     * Becomes true once loadNewUserStatus finishes by any path, including a failed request, and is
     * never reset.
     */
    private boolean readyToShow = false;
    /**
     * Once true, this singleton neither shows the home dialog again nor accepts new home dialog
     * info.
     */
    private boolean homeDialogShown = false;
    private HomeDialogInfo homeDialogInfo;

    /**
     * Matched against popup_type: 1 shows every time, 2 once per day, 3 up to num times per day.
     */
    private final int modeAlways = 1;
    private final int modeFirstOfDay = 2;
    private final int modeLimitedCount = 3;
    /**
     * Each key is prefixed to the dialog id, so every home dialog keeps its own day and count
     * records.
     */
    private final String keyShowFirstOfDay = "key_show_first_of_day";
    private final String keyShowLastTime = "key_show_last_time";
    private final String keyShowHowMany = "key_show_how_many";

    public PopupManager() {
    }

    public static PopupManager getInstance() {
        if (instance == null) {
            synchronized (PopupManager.class) {
                if (instance == null) {
                    instance = new PopupManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only for a logged-out user whose "key_is_judged_visitor" preference has not been set.
     */
    public boolean isVisitorJudgeNeeded() {
        if (ExtendedDeviceInfo.isLoggedIn()) {
            return false;
        }
        return !PreferenceHelper.getBoolean2("key_is_judged_visitor", false);
    }

    public void loadNewUserStatus() {
        // Logged-out users skip the request and leave missionStatus null, which showPopups treats
        // as finished, so they get the home popup.
        if (!ExtendedDeviceInfo.isLoggedIn()) {
            markNewUserReady();
            return;
        }

        // The cache key includes the account id, so each account keeps its own status, and a
        // non-empty value avoids the network call.
        String savedStatus = PreferenceHelper.getString2("new_user_dialog_cache" + ExtendedDeviceInfo.getAccountId(), "");
        if (!TextUtils.isEmpty(savedStatus)) {
            missionStatus = savedStatus;
            markNewUserReady();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("pageidx", "0");
        params.put("appmissionid", missionId);
        HttpRequest.postJava(UrlConstants.MISSION_LIST_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String text) {
                if (!TextUtils.isEmpty(text)) {
                    String decrypted = RequestSigner.decryptCode(text);
                    ResopnseBean<List<TaskInfo>> result = (ResopnseBean<List<TaskInfo>>) JsonUtils.fromJson(decrypted,
                            new TypeToken<ResopnseBean<List<TaskInfo>>>() {
                            }.getType());
                    // Only code "0" updates the status, and an empty task list counts as finished
                    // ("2"). Other codes or failures leave the status uncached, so the next launch
                    // asks again.
                    if (result != null && "0".equals(result.getCode())) {
                        List<TaskInfo> tasks = result.getData();
                        if (tasks != null && tasks.size() > 0) {
                            TaskInfo task = tasks.get(0);
                            missionStatus = task.getMissionstatus();
                            PreferenceHelper.putString2("new_user_dialog_cache" + ExtendedDeviceInfo.getAccountId(), missionStatus);
                        } else {
                            missionStatus = "2";
                            PreferenceHelper.putString2("new_user_dialog_cache" + ExtendedDeviceInfo.getAccountId(), missionStatus);
                        }
                    }
                }
                // Marked ready on every outcome, so a failed or odd response still lets popups
                // proceed.
                markNewUserReady();
            }

            @Override
            public void onFailure(String error) {
                markNewUserReady();
            }
        });
    }

    private void markNewUserReady() {
        readyToShow = true;
        AppObservable.getInstance().notifyEvent(14);
    }

    /**
     * The listener gets rewardnum only for code "0" with a data object. Codes "0" and "-1" both
     * mark the mission finished, so the newcomer dialog will not show again. Other codes and
     * failures change nothing.
     */
    public void claimNewUserReward(final NewcomerDialog.OnContentFetchedListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("appmissionid", missionId);
        params.put("isextra", "0");
        HttpRequest.postJava(UrlConstants.CONFIRM_MISSION_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String text) {
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                String decrypted = RequestSigner.decryptCode(text);
                try {
                    JSONObject json = new JSONObject(decrypted);
                    String code = json.optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            String rewardNum = data.optString("rewardnum");
                            if (listener != null) {
                                listener.onContentFetched(rewardNum);
                            }
                        }
                        missionStatus = "2";
                        PreferenceHelper.putString2("new_user_dialog_cache" + ExtendedDeviceInfo.getAccountId(), missionStatus);
                    } else if ("-1".equals(code)) {
                        missionStatus = "2";
                        PreferenceHelper.putString2("new_user_dialog_cache" + ExtendedDeviceInfo.getAccountId(), missionStatus);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * The check runs 300 ms later on the main handler. It skips while loading is unfinished, once
     * a newcomer dialog was shown, while another dialog or the permission prompt is up, or while
     * VerifyCodeSwitch is enabled.
     */
    public void showPopups(final Activity activity) {
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!readyToShow) {
                    return;
                }
                if (DialogStateFlags.newcomerShown || !DialogStateFlags.isIdle()
                        || DialogStateFlags.permissionDialogShowing) {
                    return;
                }
                if (VerifyCodeSwitch.isEnabled()) {
                    return;
                }

                try {
                    // For example, a status of "1" shows the newcomer dialog, while "2" or no
                    // status falls through to the home popup rules.
                    if (TextUtils.isEmpty(missionStatus) || "2".equals(missionStatus)) {
                        showHomePopup(activity);
                    } else {
                        NewcomerDialog dialog = new NewcomerDialog(activity, R.style.h6);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                DialogStateFlags.dialogShowing = false;
                            }
                        });
                        dialog.show();
                        // These flags stop the home popup and new home info for the rest of the
                        // run; the dismiss listener clears only dialogShowing.
                        DialogStateFlags.dialogShowing = true;
                        DialogStateFlags.newcomerShown = true;
                        ActivityTracker.track("1010012", "page", "newcomer", "", "", "show");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300L);
    }

    /**
     * An unparsable or unknown popup_type gives 0 or a value outside 1 to 3, so shouldShow stays
     * false and nothing appears.
     */
    private void showHomePopup(Activity activity) {
        if (homeDialogInfo == null || homeDialogShown) {
            return;
        }
        if (TextUtils.isEmpty(homeDialogInfo.getImg())) {
            return;
        }

        int popupType = DateUtils.parseInt(homeDialogInfo.getPopup_type(), 0);
        boolean shouldShow = false;

        if (modeAlways == popupType) {
            shouldShow = true;
        } else if (modeFirstOfDay == popupType) {
            // Stores the time of the last show; when that time is not today (0 at first), the
            // dialog shows and the time becomes now.
            String key = keyShowFirstOfDay + homeDialogInfo.getId();
            if (!TimeUtils.isToday(PreferenceHelper.getLong2(key, 0L))) {
                shouldShow = true;
                PreferenceHelper.putLong2(key, System.currentTimeMillis());
            }
        } else if (modeLimitedCount == popupType) {
            String howManyKey = keyShowHowMany + homeDialogInfo.getId();
            String lastTimeKey = keyShowLastTime + homeDialogInfo.getId();
            // The counter starts over on a new day
            if (!TimeUtils.isToday(PreferenceHelper.getLong2(lastTimeKey, 0L))) {
                PreferenceHelper.putInt2(howManyKey, 0);
            }
            // Example: with num "3" and a count of 2 today, 2 < 3 shows the dialog and stores 3;
            // the next call finds 3 < 3 false. An unparsable num gives 0, so it never shows.
            int limitCount = DateUtils.parseInt(homeDialogInfo.getNum(), 0);
            int currentCount = PreferenceHelper.getInt2(howManyKey, 0);
            if (currentCount < limitCount) {
                shouldShow = true;
                PreferenceHelper.putInt2(howManyKey, currentCount + 1);
                PreferenceHelper.putLong2(lastTimeKey, System.currentTimeMillis());
            }
        }

        // The dismiss listener clears both flags, but homeDialogShown stays true, so the dialog
        // appears at most once per run.
        if (shouldShow) {
            new HomeDialog.HomeDialogBuilder(activity, 0).setInfo(homeDialogInfo).setDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            DialogStateFlags.homeDialogShowing = false;
                            DialogStateFlags.dialogShowing = false;
                        }
                    }).create().show();
            DialogStateFlags.dialogShowing = true;
            DialogStateFlags.homeDialogShowing = true;
            homeDialogShown = true;
            ActivityTracker.track("1010014", "entry", "homepop", "null", homeDialogInfo.getUrl(), "show");
        }
    }

    /**
     * Once either popup has been shown, new info is ignored; otherwise it replaces the stored info
     * and fires event 14.
     */
    public void setHomeDialogInfo(HomeDialogInfo info) {
        if (DialogStateFlags.newcomerShown || homeDialogShown) {
            return;
        }
        homeDialogInfo = info;
        AppObservable.getInstance().notifyEvent(14);
    }
}
