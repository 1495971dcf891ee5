/*
 * Claim button for a timed diamond reward. setTaskInfo either starts a countdown from the task's
 * remaining time or makes the button claimable at once. When the countdown ends the button becomes
 * claimable, and a tap then requests the reward, restarts the countdown with the task's interval
 * and shows a reward popup whose confirm action plays a reward video and, if the video succeeds,
 * requests a second reward. The canReceive flag is the state that the timer, the button look and
 * the click handler all share. Login status decides both the look and whether a tap opens login
 * instead.
 */
package com.selritro.busniess.home.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.shadow.rewardvideo.listener.RewardCallback;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.common.util.Logger;
import com.base.business.common.view.dialog.LoadingDialogHelper;
import com.base.business.common.view.dialog.LoadingDialog;
import com.base.business.utils.ColorUtils;
import com.base.lib.common.utils.ClickGuard;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.busniess.home.HomePeriodManager.AddPlusCallback;
import com.selritro.busniess.home.bean.AddPlusInfo;
import com.selritro.busniess.home.bean.TaskInfo;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.selritro.common.view.widget.popup.DialogLauncher;
import com.selritro.common.view.widget.popup.OnConfirmListener;
import com.selritro.common.view.widget.popup.PopupInfo;

public class GetBeautifulView extends LinearLayout implements View.OnClickListener {

    private Drawable enabledBackground;
    private Drawable disabledBackground;
    private int textColorWhite;
    private int textColorPink;
    private int textColorGray;
    private TextView actionButton;

    private Activity activity;
    private TaskInfo taskInfo;
    /**
     * At most one timer runs at a time; startTimer and setTaskInfo cancel the previous one before
     * replacing it.
     */
    private ReceiveCountDownTimer countDownTimer;

    /**
     * Cooldown in milliseconds, used to restart the countdown after a successful claim.
     */
    private long interval;
    private boolean canReceive;
    private int missionId;
    private long restTime;

    private LoadingDialog dialog;

    public GetBeautifulView(Context context) {
        super(context);
        initView(context);
    }

    public GetBeautifulView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GetBeautifulView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The view needs an Activity context; the cast throws for any other Context.
        activity = (Activity) context;
        inflate(activity, R.layout.ej, this);
        actionButton = findViewById(R.id.mm);
        enabledBackground = ColorUtils.getDrawable(R.drawable.ad);
        disabledBackground = ColorUtils.getDrawable(R.drawable.ae);
        textColorWhite = Color.parseColor("#FFFFFF");
        textColorPink = Color.parseColor("#FE668C");
        textColorGray = Color.parseColor("#9B9B9B");
        // Draws the first look before any task is set, while canReceive is still false.
        resetButton();

        actionButton.setOnClickListener(this);
    }

    /**
     * Cancels the old timer first, so a countdown for the previous task cannot later flip
     * canReceive or repaint the button.
     */
    public void setTaskInfo(TaskInfo taskInfo) {
        // remove old timer
        cancelTimer();

        this.taskInfo = taskInfo;
        // set time
        if (this.taskInfo != null) {
            // The remaining time goes straight to CountDownTimer, so it is in milliseconds; the
            // interval is converted from seconds.
            restTime = taskInfo.getResttime();
            interval = taskInfo.getMinterval() * 1000;

            missionId = this.taskInfo.getAppmissionid();
            // A remaining time of zero means the reward is available now, so no timer is started.
            if (restTime != 0) {
                startTimer(restTime);
            } else {
                canReceive = true;
                resetButton();
            }
        } else {
            // Without a task nothing can be claimed; the button keeps its current look.
            canReceive = false;
        }
    }

    /**
     * 倒计时相关
     */
    class ReceiveCountDownTimer extends CountDownTimer {
        public ReceiveCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            canReceive = true;
            resetButton();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining time into hours, minutes and seconds, and the hours are not
            // wrapped. For example, 3,725,000 ms is 3725 s, which gives 1 h, 2 min and 5 s and the
            // text "01: 02: 05".
            long timeSeconds = millisUntilFinished / 1000;
            long hour = timeSeconds / 3600;
            long minute = (timeSeconds / 60) % 60;
            long second = timeSeconds % 60;
            String time = padTime(hour) + ": " + padTime(minute) + ": " + padTime(second);
            updateButton(time);
        }
    }

    /**
     * Chooses one of three looks. Logged out shows pink claim text on the disabled background.
     * Logged in and claimable shows larger white claim text on the enabled background. Logged in
     * while waiting shows gray text with the countdown.
     */
    private void updateButton(String time) {
        if (ExtendedDeviceInfo.isLoggedIn()) {
            if (canReceive) {
                actionButton.setTextSize(18);
                actionButton.setText("领取钻石");
                actionButton.setTextColor(textColorWhite);
                actionButton.setBackgroundDrawable(enabledBackground);
            } else {
                actionButton.setTextSize(15);
                actionButton.setTextColor(textColorGray);
                actionButton.setBackgroundDrawable(disabledBackground);
                actionButton.setText("距离下次领取\n" + time);
            }
        } else {
            actionButton.setTextSize(15);
            actionButton.setText("领取钻石");
            actionButton.setTextColor(textColorPink);
            actionButton.setBackgroundDrawable(disabledBackground);
        }

    }

    private void resetButton() {
        // With an empty time the waiting look shows only its label until the next tick supplies
        // the countdown.
        updateButton("");
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startTimer(long millisUntilFinished) {
        cancelTimer();
        countDownTimer = new ReceiveCountDownTimer
                (millisUntilFinished, 1000L);
        // canReceive is cleared right after the timer starts, so taps during the countdown do
        // nothing until onFinish sets it again.
        countDownTimer.start();
        canReceive = false;
    }

    @Override
    public void onClick(View v) {
        // Throttles repeated taps through ClickGuard before any state is read.
        if (!ClickGuard.canClick()) {
            return;
        }

        if (v.getId() == R.id.mm) {
            // A logged-out tap opens login whatever canReceive is; a logged-in tap goes on only
            // when the reward is claimable.
            if (ExtendedDeviceInfo.isLoggedIn()) {
                if (canReceive) {
                    showDialog();
                    // The first request passes 0; the request made after a finished video passes
                    // 1.
                    HomePeriodManager.getInstance().loadAddPlusInfo(missionId, 0, new AddPlusCallback() {

                        @Override
                        public void onLoaded(AddPlusInfo addPlusInfo) {
                            // 领取成功
                            dismissDialog();
                            // 埋点
                            ActivityTracker.track("1010004", "entry", "lucky", "", "", "click");
                            // Restarting the timer here clears canReceive, so the reward cannot be
                            // claimed again before the next interval ends.
                            startTimer(interval);

                            // The response may arrive after the screen has closed; the popup is
                            // skipped then, but the timer restart above has already happened.
                            if (activity == null || activity.isFinishing() || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && activity.isDestroyed())) {
                                return;
                            }

                            // 重要弹框--钻石
                            PopupInfo popupInfo = new PopupInfo();
                            popupInfo.positionKey = "popmlz";
                            // The popup type is 2 when the response's extra flag is "1" and 1
                            // otherwise; the same confirm listener is passed for both.
                            popupInfo.type = "1".equals(addPlusInfo.getIsallowextra()) ? 2 : 1;
                            popupInfo.amount = addPlusInfo.getRewardnum();
                            HomePeriodManager periodManager = HomePeriodManager.getInstance();
                            popupInfo.count = periodManager.getRewardCount();
                            popupInfo.value = periodManager.getRewardMoney();

                            DialogLauncher.launch(activity, popupInfo, new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // 看视频
                                    DialogLauncher.showRewardVideo(activity, "rewardvideomlzfb", new RewardCallback() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            if (success) {
                                                // 请求奖励
                                                HomePeriodManager.getInstance().loadAddPlusInfo(taskInfo.getAppmissionid(), 1, new AddPlusCallback() {
                                                    @Override
                                                    public void onLoaded(AddPlusInfo addPlusInfo) {
                                                        if (activity == null || activity.isFinishing() || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && activity.isDestroyed())) {
                                                            return;
                                                        }
                                                        // 重要弹框--钻石
                                                        PopupInfo popupInfo = new PopupInfo();
                                                        popupInfo.positionKey = "popmlz";
                                                        // Type 3 with a null listener: this popup ends the
                                                        // chain, with no further action from this view.
                                                        popupInfo.type = 3;
                                                        popupInfo.amount = addPlusInfo.getRewardnum();
                                                        HomePeriodManager periodManager = HomePeriodManager.getInstance();
                                                        popupInfo.count = periodManager.getRewardCount();
                                                        popupInfo.value = periodManager.getRewardMoney();
                                                        DialogLauncher.launch(activity, popupInfo, null);

                                                    }

                                                    @Override
                                                    public void onEmpty() {
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFail(int errorCode) {
                                            // Error code 1 gets the short message; any other code
                                            // also asks the user to try again later.
                                            if (1 == errorCode) {
                                                Logger.show("视频不见了");
                                            } else {
                                                Logger.show("视频不见了,请稍后再试");
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onEmpty() {
                            // An empty result only closes the loading dialog; canReceive stays
                            // true, so the user can tap again.
                            dismissDialog();
                        }
                    });
                }
            } else {
                // 去登陆
                LoginActivity.start(activity);
            }
        }
    }

    private String padTime(long time) {
        // Pads single digits to two places: 5 becomes "05", while 12 stays "12".
        if (time >= 10) {
            return String.valueOf(time);
        }
        return "0" + time;
    }

    public void showDialog() {
        if (isActivityGone()) {
            return;
        }
        // The loading dialog is created on first use and reused for later claims.
        if (dialog == null) {
            dialog = LoadingDialogHelper.create(activity);
        }
        dialog.show();
    }

    public void dismissDialog() {
        if (isActivityGone()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private boolean isActivityGone() {
        // Guards both showing and dismissing the dialog. isDestroyed is only called on API 17 and
        // above, where that method exists.
        return activity.isFinishing() || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && activity.isDestroyed());
    }
}
