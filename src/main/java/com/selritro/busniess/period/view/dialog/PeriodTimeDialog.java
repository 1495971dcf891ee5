/*
 * Callers must call setPeriodStatus before showing the dialog. That call checks whether the status
 * date is today, builds the hour and protection lists, loads both wheels and restores the status
 * selection. Confirm reports wheel positions, not labels, with timeType 0. Cancel and confirm both
 * dismiss the dialog.
 */
package com.selritro.busniess.period.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.business.utils.ColorUtils;
import com.base.lib.common.utils.TimeUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.period.bean.PeriodStatus;
import com.selritro.busniess.period.util.DateUtil;
import com.selritro.busniess.period.view.widget.loopview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Bottom-sheet picker for an hour and one of four fixed protection options, both preset from a
 * PeriodStatus. Its date is a date string read by DateUtil.
 */
public class PeriodTimeDialog extends Dialog implements View.OnClickListener {

    /**
     * The status is kept so that restoreSelection can read its hour and protection label after the
     * lists are built.
     */
    private PeriodStatus status;

    private Context context;
    private LoopView hourLoop, protectionLoop;
    private TextView cancelView, confirmView;

    private OnTimeSelectListener listener;

    private List<String> hours, protections;

    /**
     * When true, the hour list stops at the current hour so a later hour cannot be picked.
     */
    private boolean isToday;

    public PeriodTimeDialog(Context context) {
        super(context, R.style.h6);
        initView(context);
        setWindowLayout();
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(R.layout.bm);
        hourLoop = findViewById(R.id.h8);
        protectionLoop = findViewById(R.id.h9);
        cancelView = findViewById(R.id.mv);
        confirmView = findViewById(R.id.mx);
        bindClicks();
    }

    private void setWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    private void bindClicks() {
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    public PeriodTimeDialog setPeriodStatus(PeriodStatus status) {
        this.status = status;
        // The status date string is turned into milliseconds by DateUtil before the today check.
        // The flag must be set before initHours reads it.
        isToday = TimeUtils.isToday(DateUtil.parseDateToMillis(status.getDate()));
        // Both lists are rebuilt on each call before the wheels are loaded. restoreSelection needs
        // the new protection list.
        initHours();
        initProtections();
        hourLoop.setItems(hours);
        protectionLoop.setItems(protections);
        restoreSelection();
        return this;
    }

    private void restoreSelection() {
        // The status hour is used directly as the hour position. Its label is looked up in
        // the protection list.
        hourLoop.setCurrentPosition(status.getHour());
        // A label that is not among the four options gives -1, and that -1 is passed on as is.
        protectionLoop.setCurrentPosition(protections.indexOf(status.getProtectionLabel()));
    }

    private void initHours() {
        hours = new ArrayList<>();
        // Today at 9 o'clock gives max 10, so the hours are 0 to 9; any other day gives 0 to 23.
        // In both cases position equals hour, which restoreSelection and confirm rely on.
        int max = isToday ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1 : 24;
        for (int i = 0; i < max; i++) {
            // Each label is the string resource formatted with the hour number.
            hours.add(String.format(ColorUtils.getString(R.string.dk), i));
        }
    }

    private void initProtections() {
        // There are four options in a fixed order, and positions 0 to 3 are the numbers confirm
        // reports.
        protections = new ArrayList<>();
        Resources resources = context.getResources();
        protections.add(resources.getString(R.string.ek));
        protections.add(resources.getString(R.string.em));
        protections.add(resources.getString(R.string.ej));
        protections.add(resources.getString(R.string.el));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mv:
                dismiss();
                break;
            case R.id.mx:
                if (null != listener
                        && hourLoop.getSelectedItem() >= 0
                        && protectionLoop.getSelectedItem() >= 0) {
                    // Reports wheel positions, not labels. Hour 14 with the third protection option
                    // gives "14-2".
                    listener.onTimeSelected(0, hourLoop.getSelectedItem()
                            + "-" + protectionLoop.getSelectedItem());
                }
                dismiss();
                break;
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelected(int timeType, String selectTime);
    }
}
