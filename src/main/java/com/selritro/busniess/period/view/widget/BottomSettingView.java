/*
 * Shows a bottom panel for one calendar day, with its date and description. Depending on login and
 * period setup, it offers start and end buttons or a warning with a settings entry. bindPeriodDay
 * fills the panel and reset empties it again. Taps on start or end hand the bound day and the
 * outside callback to PeriodCalendarManager and then hide the panel. The cancel button or a
 * downward swipe plays a slide-out animation before the panel hides.
 */
package com.selritro.busniess.period.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.lib.common.util.ActivityUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.selritro.busniess.period.api.PeriodRecordApi;
import com.selritro.busniess.period.bean.PeriodDay;
import com.selritro.busniess.period.bean.PeriodDayInfo;
import com.selritro.busniess.period.bean.PeriodRecord;
import com.selritro.busniess.period.cache.PeriodCalendarManager;
import com.selritro.busniess.period.util.DateUtil;
import com.selritro.busniess.period.view.activity.PeriodDataSetActivity;

import java.text.SimpleDateFormat;

public class BottomSettingView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvWarn;
    private LinearLayout llSetting;
    private TextView tvEnd;
    private TextView tvStart;
    private TextView tvSetting;
    private ImageView ivCancel;

    /**
     * Gesture state for the swipe in onTouchEvent; both values are set again on every ACTION_DOWN.
     */
    private float mStartDownY;
    private boolean isMoveDown;
    private boolean isAninating;

    /**
     * The day last passed to bindPeriodDay, handed unchanged to the start and end save calls, so
     * it is null after reset or after binding null.
     */
    private PeriodRecord periodInfo;
    /**
     * Never read here; it is only forwarded to PeriodCalendarManager, which reports the save
     * result to it.
     */
    private PeriodRecordApi.RecordCallback updatePeriodDataCallback;

    public BottomSettingView(Context context) {
        super(context);
        initView(context);
    }

    public BottomSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every constructor ends here, so all three ways of creating the view inflate the same layout
     * and register the same four click targets.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.en, this);
        tvTitle = findViewById(R.id.n1);
        tvSubTitle = findViewById(R.id.o3);
        tvWarn = findViewById(R.id.o7);
        llSetting = findViewById(R.id.gx);
        tvStart = findViewById(R.id.no);
        tvEnd = findViewById(R.id.nm);
        tvSetting = findViewById(R.id.nd);
        ivCancel = findViewById(R.id.ff);

        tvSetting.setOnClickListener(this);
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only cancel animates. Settings, start and end first do their work and then hide the
        // panel at once with GONE.
        switch (v.getId()) {
            case R.id.ff:
                slideOutAnimation();
                break;
            case R.id.nd:
                // The tracking call and the target screen both depend on login. A logged-out user
                // is sent to LoginActivity instead of the period setup screen.
                if (ExtendedDeviceInfo.isLoggedIn()) {
                    ActivityTracker.track("1040004", "entry", "calendar", "", "", "click");
                    ActivityUtils.startActivity(this.context, PeriodDataSetActivity.class);
                } else {
                    ActivityTracker.track("1040005", "entry", "calendar", "", "", "click");
                    ActivityUtils.startActivity(this.context, LoginActivity.class);
                }
                setVisibility(GONE);
                break;
            case R.id.nm:
                // The manager checks and saves the end for the bound day; the outcome goes to the
                // stored callback, not to this view.
                PeriodCalendarManager.getInstance().checkAndSaveEnd(periodInfo, updatePeriodDataCallback);
                setVisibility(GONE);
                break;
            case R.id.no:
                PeriodCalendarManager.getInstance().checkAndSaveStart(periodInfo, updatePeriodDataCallback);
                setVisibility(GONE);
                break;
        }
    }

    /**
     * May stay unset, in which case null is what the manager receives.
     */
    public void setUpdatePeriodDataCallback(PeriodRecordApi.RecordCallback callback) {
        updatePeriodDataCallback = callback;
    }

    /**
     * Shows the panel again, empty, before the next day is bound.
     */
    public void reset() {
        // Clearing the animation drops any slide-out, running or finished, so VISIBLE shows the
        // panel at its resting position and not off-screen.
        clearAnimation();
        setVisibility(VISIBLE);
        periodInfo = null;
        tvTitle.setText("");
        tvSubTitle.setText("");
    }

    /**
     * Start and end are offered for past days once period data is set up; otherwise the warning
     * with the settings entry is shown.
     */
    public void bindPeriodDay(PeriodDay periodDay) {
        // Stored before the null check so that binding null also forgets the previous day.
        periodInfo = periodDay;
        if (periodDay == null) {
            return;
        }
        tvTitle.setText(new SimpleDateFormat("yyyy年MM月dd日").format(periodDay.getTimestamp()));
        PeriodDayInfo dayInfo = PeriodCalendarManager.getInstance().getDay(periodDay.getTitle());
        tvSubTitle.setText(dayInfo != null ? dayInfo.getDescription() : "");
        // The same flag picks between the warning and the buttons. Buttons also need a day that is
        // not in the future.
        boolean enabled = ExtendedDeviceInfo.isLoggedIn() && PeriodCalendarManager.getInstance().isEnabled();
        // A day counts as future when its timestamp is strictly later than DateUtil's start of
        // today. Such a day with setup done shows neither buttons nor warning.
        boolean future = periodDay.getTimestamp() > DateUtil.todayStartMillis();
        llSetting.setVisibility(enabled && !future ? VISIBLE : GONE);
        tvWarn.setVisibility(enabled ? GONE : VISIBLE);
    }

    private void slideOutAnimation() {
        isAninating = true;
        // Moves the panel from its own position down by 1.0 of its own height, so it leaves
        // through the bottom edge.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        translateAnimation.setDuration(400);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation does not hold its end position here, so hiding at the end
                // keeps the panel from jumping back into view.
                setVisibility(GONE);
                isAninating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(translateAnimation);
    }

    // A downward swipe of more than 10px slides the panel out on release
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: down at y=100 and a move to y=111 gives 11 > 10 and marks the swipe. Lifting
        // the finger then slides the panel out. A move only to y=110 gives exactly 10 and does
        // nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoveDown = false;
                mStartDownY = event.getY();
                // Returning true on ACTION_DOWN is what makes this view receive the following MOVE
                // and UP events.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getY() - mStartDownY > 10) {
                    // Once set, the flag stays true until the next ACTION_DOWN, even if the finger
                    // moves back up.
                    isMoveDown = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isMoveDown) {
                    slideOutAnimation();
                }
                return true;
        }
        // Other actions, such as ACTION_CANCEL, fall through to the default handling and leave the
        // swipe flag as it is.
        return super.onTouchEvent(event);
    }
}
