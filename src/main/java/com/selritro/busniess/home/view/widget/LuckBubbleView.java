/*
 * A floating reward bubble for the home screen that shows a task's current reward count, hides
 * while the task is cooling down, and reloads itself when the wait ends. setData decides between
 * showing and hiding, and on hide it schedules a delayed reload through HomePeriodManager whose
 * result goes back into setData. A click on the bubble asks for the reward, hides the bubble,
 * starts the next cooldown and opens a popup whose confirm button can lead to a reward video and a
 * second, extra reward popup. Visibility changes start and stop a vertical floating animation on
 * the inner container.
 */
package com.selritro.busniess.home.view.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.common.util.Logger;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.common.view.dialog.LoadingDialog;
import com.base.business.common.view.dialog.LoadingDialogHelper;
import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.utils.DensityUtils;
import com.base.lib.common.utils.ClickGuard;
import com.base.lib.common.utils.DimenUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.busniess.home.bean.AddPlusInfo;
import com.selritro.busniess.home.bean.TaskInfo;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.selritro.common.view.widget.popup.DialogLauncher;
import com.selritro.common.view.widget.popup.OnConfirmListener;
import com.selritro.common.view.widget.popup.PopupInfo;

import java.util.Random;

public class LuckBubbleView extends LinearLayout implements View.OnClickListener {

    /**
     * Static, so it is shared by every bubble instance; dismissGuide hides it once and then clears
     * the reference for all of them.
     */
    private static ImageView guideView;

    /**
     * Bound to the main looper, so delayed refreshes and their setData calls run on the UI thread;
     * it is used only for refresh runnables, which lets cancelRefresh clear it wholesale.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last task passed to setData; clicks and refresh runnables read its mission id, sort index
     * and interval from here.
     */
    private TaskInfo taskInfo;
    private TextView countText;
    private ImageView bubbleImage;
    private Activity activity;
    private LoadingDialog dialog;
    private ObjectAnimator floatAnimator;
    private Animator guideAnimator;
    private RelativeLayout container;

    public LuckBubbleView(Context context) {
        super(context);
        init(context);
    }

    public LuckBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LuckBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The cast requires an Activity context; any other Context throws ClassCastException
        // during construction.
        this.activity = (Activity) context;
        inflate(activity, R.layout.eu, this);
        countText = findViewById(R.id.n_);
        bubbleImage = findViewById(R.id.eh);
        container = findViewById(R.id.jc);
        bubbleImage.setOnClickListener(this);
        // Turning off child clipping lets the container drift past this layout's bounds while it
        // floats.
        this.setClipChildren(false);

    }

    public void setData(TaskInfo info) {
        // Dropping any pending refresh first keeps at most one reload queued, even when setData is
        // called again from a refresh result.
        cancelRefresh();
        if (info != null) {
            taskInfo = info;
            // A rest time of zero means the reward is available now; any other value is a wait in
            // milliseconds, the unit postDelayed expects, before the task is fetched again.
            if (taskInfo.getResttime() == 0) {
                countText.setText(String.valueOf(taskInfo.getCurrewardnum()));
                setSize(taskInfo.getSortidx());
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
                scheduleRefresh(taskInfo.getResttime());
            }
        } else {
            setVisibility(GONE);
        }
    }

    private void scheduleRefresh(long resttime) {
        // When the delay ends the task is reloaded by mission id and fed back into setData, which
        // either shows the bubble or schedules another wait, so the cycle continues until a loaded
        // task has zero rest time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isDestroyed exists only from API 17, so older devices check isFinishing alone.
                if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                    return;
                }
                HomePeriodManager.getInstance().loadTaskInfo(taskInfo.getAppmissionid(), new HomePeriodManager.TaskCallback() {
                    @Override
                    public void onTaskLoaded(TaskInfo taskInfo) {
                        setData(taskInfo);
                    }
                });
            }
        }, resttime);
    }

    private void cancelRefresh() {
        // A null token removes every runnable on this handler, that is, every pending refresh of
        // this view.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置大小和字体
     *
     * @param index 顺序标识，1最小，4最大
     */
    private void setSize(int index) {
        // Indexes outside 1 to 4 match no case and keep these defaults: a 0-pixel image with 16sp
        // text.
        int size = 0;
        float textSize = 16;
        switch (index) {
            case 1:
                size = DensityUtils.dp2px(36);
                textSize = 14;
                break;
            // Example: index 2 gives a 42dp square image and 15sp text.
            case 2:
                size = DensityUtils.dp2px(42);
                textSize = 15;
                break;
            case 3:
                size = DensityUtils.dp2px(47);
                textSize = 16;
                break;
            case 4:
                size = DensityUtils.dp2px(60);
                textSize = 18;
                break;
        }
        ViewGroup.LayoutParams params = bubbleImage.getLayoutParams();
        params.width = size;
        params.height = size;
        bubbleImage.setLayoutParams(params);
        // The float overload of setTextSize interprets the value as sp.
        countText.setTextSize(textSize);
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within ClickGuard's window are dropped, so a double tap does not send two
        // reward requests.
        if (!ClickGuard.canClick()) {
            return;
        }
        if (v.getId() == R.id.eh) {
            if (ExtendedDeviceInfo.isLoggedIn()) {
                showDialog();
                // The 0 flag requests the basic reward; the video path below repeats the call with
                // 1 for the extra reward.
                HomePeriodManager.getInstance().loadAddPlusInfo(taskInfo.getAppmissionid(), 0, new HomePeriodManager.AddPlusCallback() {
                    @Override
                    public void onLoaded(AddPlusInfo addPlusInfo) {
                        dismissDialog();
                        ActivityTracker.track("1010003", "entry", "lucky", "",
                                String.valueOf(taskInfo.getSortidx()),
                                "click");
                        dismissGuide();
                        setVisibility(GONE);
                        // The interval is in seconds and is converted to milliseconds, so an
                        // interval of 30 queues a refresh after 30000 ms; hiding the bubble just
                        // before also stops its floating through onVisibilityChanged.
                        scheduleRefresh(taskInfo.getMinterval() * 1000);
                        // The refresh is queued before this check and checks the activity again
                        // itself when it runs, so only the popup is skipped when the activity is
                        // closing.
                        if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                            return;
                        }
                        PopupInfo info = new PopupInfo();
                        info.positionKey = "popluck";
                        // An extra-allowed flag of "1" selects popup type 2, which offers the
                        // video; anything else selects type 1.
                        info.type = "1".equals(addPlusInfo.getIsallowextra()) ? 2 : 1;
                        info.amount = addPlusInfo.getRewardnum();
                        info.count = HomePeriodManager.getInstance().getRewardCount();
                        info.value = HomePeriodManager.getInstance().getRewardMoney();
                        info.position = taskInfo.getSortidx();
                        DialogLauncher.launch(activity, info, new OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                                DialogLauncher.showRewardVideo(activity, "rewardvideoluckfb", new android.support.shadow.rewardvideo.listener.RewardCallback() {
                                    @Override
                                    public void onFinish(boolean b) {
                                        // Only a completed video, reported as true, triggers the
                                        // second request; an unfinished one does nothing.
                                        if (b) {
                                            HomePeriodManager.getInstance().loadAddPlusInfo(taskInfo.getAppmissionid(), 1, new HomePeriodManager.AddPlusCallback() {
                                                @Override
                                                public void onLoaded(AddPlusInfo addPlusInfo) {
                                                    if (addPlusInfo == null) {
                                                        return;
                                                    }
                                                    if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                                                        return;
                                                    }
                                                    PopupInfo info = new PopupInfo();
                                                    info.positionKey = "popluck";
                                                    // Type 3 is the result popup for the extra reward,
                                                    // and no confirm listener is passed, so it leads
                                                    // nowhere further.
                                                    info.type = 3;
                                                    info.amount = addPlusInfo.getRewardnum();
                                                    info.count = HomePeriodManager.getInstance().getRewardCount();
                                                    info.value = HomePeriodManager.getInstance().getRewardMoney();
                                                    info.position = taskInfo.getSortidx();
                                                    DialogLauncher.launch(activity, info, null);
                                                }

                                                @Override
                                                public void onEmpty() {

                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFail(int i) {
                                        // Failure code 1 shows one message; every other code adds
                                        // a suggestion to try again later.
                                        if (1 == i) {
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
                        // An empty result only closes the loading dialog, leaving the bubble
                        // visible and clickable.
                        dismissDialog();
                    }
                });
            } else {
                // Without a login, tapping the bubble opens the login screen and requests nothing.
                LoginActivity.start(activity);
            }
        }
    }

    private void dismissGuide() {
        // Runs only while the guide is visible, so the preference write happens once; storing
        // false keeps the guide from showing again.
        if (guideView != null && guideView.getVisibility() == VISIBLE) {
            guideView.setVisibility(GONE);
            cancelGuideAnimator();
            PreferenceHelper.putBoolean2("show_home_luck_bubble_guide", false);
            guideView = null;
        }
    }

    private void showDialog() {
        if (isActivityGone()) {
            return;
        }
        // One loading dialog is created lazily per bubble and reused on later clicks.
        if (dialog == null) {
            dialog = LoadingDialogHelper.create(activity);
        }
        dialog.show();
    }

    private void dismissDialog() {
        if (isActivityGone()) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private boolean isActivityGone() {
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility argument refers to changedView, which can be this view or an ancestor, so
        // hiding a parent also pauses the floating.
        if (visibility == View.VISIBLE) {
            startFloating();
        } else {
            cancelFloating();
            cancelGuideAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Attaching again calls onVisibilityChanged, which restarts the floating. Pending
        // refreshes are dropped only once the activity is closing.
        cancelFloating();
        cancelGuideAnimator();
        if (isActivityGone()) {
            cancelRefresh();
        }
    }

    private void startFloating() {
        // The animator is built once for the container; later calls cancel and restart it with a
        // new random duration, so each show begins a fresh cycle.
        if (floatAnimator == null) {
            float pixel = DimenUtils.dp2px(activity, 5);
            // Keyframes go from -5dp to +5dp and back, and REVERSE repeats them forever, so the
            // bubble drifts up and down with no jump between cycles.
            floatAnimator = ObjectAnimator.ofFloat(container, "translationY", -pixel, pixel, -pixel);
        } else {
            floatAnimator.cancel();
        }
        long duration = new Random().nextInt(500) + 2000;//[2000-2500)毫秒
        floatAnimator.setDuration(duration);
        floatAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        floatAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        floatAnimator.start();
    }

    private void cancelGuideAnimator() {
        if (guideAnimator != null) {
            guideAnimator.cancel();
        }
    }

    private void cancelFloating() {
        if (floatAnimator != null) {
            floatAnimator.cancel();
        }
    }
}
