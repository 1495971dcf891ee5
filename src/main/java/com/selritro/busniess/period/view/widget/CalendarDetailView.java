/*
 * Shows the detail area for one bound calendar day and lets the user edit it. bindDay picks one of
 * three layouts: a prompt when logged out or period data is not enabled, a read-only note for
 * future days, or the editing layout. In the editing layout, the period selector sends start, end
 * or adjusted saves through PeriodCalendarManager, with this view as callback. Each result is
 * forwarded to the optional outer callback and tracked, and a failure re-binds the day. The love
 * selector writes to PeriodDataCache and notifies the listener, and the time dialog rewrites that
 * cached entry. Clicks use dayInfo, so bindDay must have run first.
 */
package com.selritro.busniess.period.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.common.view.dialog.ConfirmDialog;
import com.base.business.utils.ColorUtils;
import com.base.lib.common.util.ActivityUtils;
import com.base.lib.common.utils.DateUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lifestages.LifeStagesChooseActivity;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.selritro.busniess.period.api.PeriodRecordApi;
import com.selritro.busniess.period.bean.PeriodCycleInfo;
import com.selritro.busniess.period.bean.PeriodDayInfo;
import com.selritro.busniess.period.bean.PeriodRecord;
import com.selritro.busniess.period.bean.PeriodStatus;
import com.selritro.busniess.period.cache.PeriodCalendarManager;
import com.selritro.busniess.period.cache.PeriodDataCache;
import com.selritro.busniess.period.constants.CycleDefaults;
import com.selritro.busniess.period.util.DateUtil;
import com.selritro.busniess.period.view.dialog.PeriodTimeDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarDetailView extends LinearLayout implements View.OnClickListener, PeriodRecordApi.RecordCallback,
        PeriodTimeDialog.OnTimeSelectListener {
    private LinearLayout llPeriod;
    private LinearLayout llOverdue;
    private CalendarSelectorView cvPeriod;
    private CalendarSelectorView cvLove;
    private View tvPro;
    private TextView tvPeriod;
    private TextView tvTip;
    private TextView tvTitle;
    private TextView tvType;
    private LinearLayout llTip;
    private TextView tvStatus;
    private TextView tvSetting;

    /**
     * Called without a null check in toggleLoveRecord, so it has to be set before the love
     * selector is first toggled.
     */
    private OnLoveRecordChangedListener loveRecordListener;
    private Context context;
    /**
     * Created on first use and then reused for every later opening.
     */
    private PeriodTimeDialog popupDialog;
    /**
     * The PeriodDataCache entry for the bound day, or null when that day has none.
     */
    private PeriodStatus loveRecord;
    private PeriodRecord dayInfo;
    /**
     * True when the period selector acts as a start toggle, false when it acts as an end toggle.
     * Set only by updateIndicator.
     */
    private boolean isPeriod;
    private ConfirmDialog confirmDialog;
    /**
     * Optional outside receiver of save results; every use checks it for null.
     */
    private PeriodRecordApi.RecordCallback updatePeriodDataCallback;

    public CalendarDetailView(Context context) {
        this(context, null);
    }

    public CalendarDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.el, this);
        llPeriod = findViewById(R.id.dw);
        llOverdue = findViewById(R.id.dx);
        cvPeriod = findViewById(R.id.e2);
        cvLove = findViewById(R.id.e0);
        tvPro = findViewById(R.id.dy);
        tvType = findViewById(R.id.e1);
        tvTitle = findViewById(R.id.e7);
        tvTip = findViewById(R.id.e5);
        llTip = findViewById(R.id.dz);
        tvPeriod = findViewById(R.id.e4);
        tvStatus = findViewById(R.id.e8);
        tvSetting = findViewById(R.id.e6);

        cvPeriod.setOnClickListener(this);
        cvLove.setOnClickListener(this);
        tvPro.setOnClickListener(this);
        tvSetting.setOnClickListener(this);
        // Right after inflating, the love selector is unselected, so the time entry starts
        // hidden.
        tvPro.setVisibility(cvLove.isSelected() ? VISIBLE : GONE);
    }

    /**
     * A null day is stored but leaves every layout as it was, so later clicks would pass null on.
     */
    public void bindDay(PeriodRecord dayInfo) {
        this.dayInfo = dayInfo;
        if (this.dayInfo == null) {
            return;
        }
        if (ExtendedDeviceInfo.isLoggedIn() && PeriodCalendarManager.getInstance().isEnabled()) {
            PeriodDayInfo day = PeriodCalendarManager.getInstance().getDay(this.dayInfo.getTitle());
            // Days after today get the read-only layout
            if (this.dayInfo.getTimestamp() > DateUtil.todayStartMillis()) {
                // The future branch does not read the love record, so loveRecord keeps its value
                // from the last period layout.
                showFutureLayout(day);
            } else {
                showPeriodLayout(day);
            }
        } else {
            showEmptyLayout();
        }
    }

    /**
     * The period selector comes from the manager's day info, while the love selector comes from
     * the separate PeriodDataCache entry keyed by the day title.
     */
    private void showPeriodLayout(PeriodDayInfo day) {
        llPeriod.setVisibility(VISIBLE);
        llOverdue.setVisibility(GONE);
        llTip.setVisibility(GONE);
        updateIndicator(day);
        loveRecord = PeriodDataCache.getInstance().get(dayInfo.getTitle());
        updateDetail();
    }

    private void showFutureLayout(PeriodDayInfo day) {
        llOverdue.setVisibility(VISIBLE);
        llPeriod.setVisibility(GONE);
        llTip.setVisibility(GONE);
        if (day != null) {
            // When day is null the tip text is not updated and shows whatever was set before.
            tvTip.setText(String.format(ColorUtils.getString(R.string.dg), getDateTypeLabel(day.getDateType())));
        }
    }

    private void showEmptyLayout() {
        llTip.setVisibility(VISIBLE);
        llOverdue.setVisibility(GONE);
        llPeriod.setVisibility(GONE);
        if (dayInfo != null) {
            // Formats the day's timestamp with the default locale. A new formatter is built on
            // each call.
            tvPeriod.setText(new SimpleDateFormat("yyyy年MM月dd日").format(dayInfo.getTimestamp()));
        }
        // The status and button texts switch on login only. The enabled check from bindDay is not
        // repeated here.
        tvStatus.setText(ColorUtils.getString(ExtendedDeviceInfo.isLoggedIn() ? R.string.gt : R.string.gs));
        tvSetting.setText(ColorUtils.getString(ExtendedDeviceInfo.isLoggedIn() ? R.string.db : R.string.d_));
    }

    /**
     * Sets isPeriod, which decides which save call the period selector makes, and the period
     * selector state. When day is null or cycle rank is not 1, the selector ends up unselected.
     */
    private void updateIndicator(PeriodDayInfo day) {
        String str = ColorUtils.getString(R.string.bw);
        String str2 = ColorUtils.getString(R.string.bv);
        if (day == null || day.getCycleRank() != 1) {
            isPeriod = true;
            tvTitle.setText(str);
            boolean z = day != null && day.getCycleRank() == 1;
            cvPeriod.setSelected(z);
        } else {
            // Only reached for cycle rank 1. Cycle day 1 is the start day, a day past
            // CycleDefaults.maxPeriodDays is outside the period, and every other value, including
            // values below 1, is treated as a possible end day.
            int cycleDay = day.getCycleDay();
            if (cycleDay == 1) {
                isPeriod = true;
                tvTitle.setText(str);
                boolean z2 = day.getCycleRank() == 1;
                cvPeriod.setSelected(z2);
            } else if (cycleDay > CycleDefaults.maxPeriodDays) {
                isPeriod = true;
                tvTitle.setText(str);
                cvPeriod.setSelected(false);
            } else {
                isPeriod = false;
                tvTitle.setText(str2);
                // The selector state also depends on the following day's record
                PeriodDayInfo day2 = PeriodCalendarManager.getInstance().getDay(DateUtil.formatDate(day.getDate() + 86400000L));
                if (day2 != null) {
                    boolean z3 = day.getCycleRank() == 1;
                    boolean z4 = day.getDateType() == 1 && day2.getDateType() != 1;
                    // Selected only when this day has date type 1 and the next does not. Example:
                    // day 3 with type 1 followed by type 2 is selected; if the next day is also
                    // type 1, it is not.
                    cvPeriod.setSelected(z3 && z4);
                } else {
                    cvPeriod.setSelected(false);
                }
            }
        }
    }

    private void updateDetail() {
        // No cached record means the selector is off and the time entry hidden, whatever they
        // showed before.
        if (loveRecord == null) {
            cvLove.setSelected(false);
            tvPro.setVisibility(GONE);
            return;
        }
        cvLove.setSelected(true);
        tvPro.setVisibility(VISIBLE);
        tvType.setText(loveRecord.getProtectionLabel());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Turning the love selector off needs confirmation first. Turning it on happens
            // directly.
            case R.id.e0:
                if (cvLove.isSelected()) {
                    showConfirmDialog();
                } else {
                    toggleLoveRecord();
                }
                break;
            case R.id.e2:
                // The selector flips before the save is chosen. With isPeriod true, on gives start
                // and off gives end. With isPeriod false, on gives end and off gives adjusted.
                cvPeriod.setSelected(!cvPeriod.isSelected());
                if (isPeriod && cvPeriod.isSelected()) {
                    PeriodCalendarManager.getInstance().checkAndSaveStart(dayInfo, this);
                } else if (isPeriod != cvPeriod.isSelected()) {
                    PeriodCalendarManager.getInstance().checkAndSaveEnd(dayInfo, this);
                } else {
                    PeriodCalendarManager.getInstance().checkAndSaveAdjusted(dayInfo, this);
                }
                break;
            case R.id.e6:
                // The tracking ids match those of BottomSettingView's settings button, but a
                // logged-in user goes to LifeStagesChooseActivity here.
                if (ExtendedDeviceInfo.isLoggedIn()) {
                    ActivityTracker.track("1040004", "entry", "calendar", "", "", "click");
                    ActivityUtils.startActivity(this.context, LifeStagesChooseActivity.class);
                } else {
                    ActivityTracker.track("1040005", "entry", "calendar", "", "", "click");
                    ActivityUtils.startActivity(this.context, LoginActivity.class);
                }
                break;
            case R.id.dy:
                if (popupDialog == null) {
                    popupDialog = new PeriodTimeDialog(this.context);
                    popupDialog.setOnTimeSelectListener(this);
                }
                // The current record, possibly null, is passed each time so the reused dialog
                // shows the latest state.
                popupDialog.setPeriodStatus(loveRecord);
                popupDialog.show();
                break;
        }
    }

    private void showConfirmDialog() {
        // A new dialog is built for each confirmation, replacing the reference toggleLoveRecord
        // later dismisses.
        confirmDialog = new ConfirmDialog(this.context);
        confirmDialog.builder().setCancelable(true).setTitle(ColorUtils.getString(R.string.bu)).setMessage(ColorUtils.getString(R.string.c2))
                .setConfirmText(ColorUtils.getString(R.string.fw)).setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Dismissal happens inside toggleLoveRecord, after the change is saved.
                toggleLoveRecord();
            }
        }).show();
    }

    private void toggleLoveRecord() {
        cvLove.setSelected(!cvLove.isSelected());
        if (cvLove.isSelected()) {
            // A newly turned-on record is saved with the current hour and 0, the same two int
            // slots that onTimeSelected later overwrites.
            PeriodDataCache.getInstance().save(dayInfo, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), 0);
            // Read back from the cache so the label comes from the stored entry and not from the
            // arguments.
            loveRecord = PeriodDataCache.getInstance().get(dayInfo.getTitle());
            tvType.setText(loveRecord.getProtectionLabel());
        } else {
            // Turning off removes the cache entry but leaves loveRecord holding the old object
            // until the next bind.
            PeriodDataCache.getInstance().remove(dayInfo);
        }
        tvPro.setVisibility(cvLove.isSelected() ? VISIBLE : GONE);
        loveRecordListener.onChanged();
        // Also reached when no dialog was shown; the last dialog built, if any, is dismissed.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void onTimeSelected(int type, String time) {
        if (DateUtils.isEmpty(time)) {
            return;
        }
        // Expects exactly two parts joined by "-", both parsed as ints. Example: "21-1" saves 21
        // and 1. Anything that does not split into two parts is ignored, and a non-numeric part
        // would throw NumberFormatException.
        String[] split = time.split("-");
        if (2 == split.length) {
            int parseInt = Integer.parseInt(split[0]);
            int parseInt2 = Integer.parseInt(split[1]);
            PeriodDataCache.getInstance().save(dayInfo, parseInt, parseInt2);
            loveRecord = PeriodDataCache.getInstance().get(dayInfo.getTitle());
            tvType.setText(loveRecord.getProtectionLabel());
        }
    }

    public void setOnLoveRecordChangedListener(OnLoveRecordChangedListener listener) {
        loveRecordListener = listener;
    }

    public void setUpdatePeriodDataCallback(PeriodRecordApi.RecordCallback callback) {
        updatePeriodDataCallback = callback;
    }

    /**
     * Types 1 to 3 have their own labels. Type 4 and any other value share the last label.
     */
    private String getDateTypeLabel(int state) {
        switch (state) {
            case 1:
                return ColorUtils.getString(R.string.g9);
            case 2:
                return ColorUtils.getString(R.string.gd);
            case 3:
                return ColorUtils.getString(R.string.cl);
            case 4:
            default:
                return ColorUtils.getString(R.string.ge);
        }
    }

    @Override
    public void onRecordCreated(PeriodCycleInfo.CycleItem item) {
        // Created records are always tracked with "1", after being forwarded.
        if (updatePeriodDataCallback != null) {
            updatePeriodDataCallback.onRecordCreated(item);
        }

        ActivityTracker.track("1040002", "entry", "calendar", "", "1", "click");
    }

    @Override
    public void onRecordUpdated(PeriodCycleInfo.CycleItem item) {
        if (updatePeriodDataCallback != null) {
            updatePeriodDataCallback.onRecordUpdated(item);
        }

        // A period day reports "2". Otherwise the value reports the period selector state: "1" on,
        // "2" off.
        if (isPeriod) {
            ActivityTracker.track("1040002", "entry", "calendar", "", "2", "click");
        } else {
            ActivityTracker.track("1040003", "entry", "calendar", "", cvPeriod.isSelected() ? "1" : "2", "click");
        }
    }

    @Override
    public void onRecordDeleted(String id) {
        if (updatePeriodDataCallback != null) {
            updatePeriodDataCallback.onRecordDeleted(id);
        }

        if (isPeriod) {
            ActivityTracker.track("1040002", "entry", "calendar", "", "2", "click");
        } else {
            ActivityTracker.track("1040003", "entry", "calendar", "", cvPeriod.isSelected() ? "1" : "2", "click");
        }
    }

    @Override
    public void onRecordFailed(String message) {
        // Local verification failures are not passed on to the outer callback
        if (updatePeriodDataCallback != null && !"local_verify_failed".equals(message)) {
            updatePeriodDataCallback.onRecordFailed(message);
        }
        // Binding again rebuilds both selectors from stored data. This undoes the flip onClick
        // made before the save was tried.
        bindDay(dayInfo);
    }

    /**
     * Exposes the settings button so outer code can reach it directly.
     */
    public TextView getTvSetting() {
        return tvSetting;
    }

    public interface OnLoveRecordChangedListener {
        void onChanged();
    }
}
