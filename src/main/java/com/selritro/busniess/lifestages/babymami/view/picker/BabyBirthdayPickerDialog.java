/*
 * Shows a bottom-anchored dialog with up to three LoopView wheels. It picks either a full
 * year-month-day date or, for other types, a single value from the year wheel. showWithType stores
 * the type and starting value, then fills the wheels through setupPickers or setupYearPicker,
 * taking option lists from OptionCache and day lists from buildDays. In date mode, the year and
 * month listeners rebuild the month and day wheels so no choice runs past today. Confirm reads the
 * wheels' texts, hands them with the type to OnSelectListener, and dismisses.
 */
package com.selritro.busniess.lifestages.babymami.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.lib.common.utils.DateUtils;
import com.base.lib.common.utils.TimeUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.period.view.widget.loopview.LoopView;
import com.selritro.busniess.period.view.widget.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BabyBirthdayPickerDialog extends Dialog {

    /**
     * Receives the type given to showWithType and the chosen text: for type 1 a dash-joined date
     * built from the three wheels, otherwise the year wheel's text alone.
     */
    public interface OnSelectListener {
        void onSelect(int type, String selected);
    }

    private OnSelectListener listener;
    private LoopView yearLoop;
    private LoopView monthLoop;
    private LoopView dayLoop;
    /**
     * Per-dialog cache of wheel option lists keyed by type; a list is built on first request and
     * the same instance is returned afterwards.
     */
    private OptionCache optionCache = new OptionCache();
    private TextView titleText;
    private TextView cancelText;
    private TextView confirmText;
    /**
     * Mode set by showWithType: 1 means full date, any other value means the year wheel alone. It
     * is read again on confirm, so it must be set before the user confirms.
     */
    private int type;
    /**
     * Starting value for the wheels; in date mode it is read as dash-separated year, month and
     * day.
     */
    private String selectedDate;

    /**
     * Views and button listeners exist from construction, but the wheels stay empty until
     * showWithType fills them.
     */
    public BabyBirthdayPickerDialog(Context context) {
        super(context, R.style.h6);
        initViews();
        initWindow();
    }

    private void initViews() {
        setContentView(R.layout.bu);
        yearLoop = findViewById(R.id.h7);
        monthLoop = findViewById(R.id.h8);
        dayLoop = findViewById(R.id.h9);
        titleText = findViewById(R.id.of);
        cancelText = findViewById(R.id.mv);
        confirmText = findViewById(R.id.mx);
        setListeners();
    }

    /**
     * Pins the dialog to the bottom edge at full screen width and lets its height follow the
     * content.
     */
    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.FILL_HORIZONTAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Configures the wheels but does not show the dialog; the returned instance lets the caller
     * chain show(). Type 1 defaults to today's date formatted by TimeUtils and sets the title.
     * Type 2 uses empty defaults and keeps the current title. Any other type leaves the default
     * empty and the title null, so the title is also kept.
     */
    public BabyBirthdayPickerDialog showWithType(int type, String date) {
        this.type = type;
        String title = null;
        String formatter = "";
        switch (type) {
            case 1:
                formatter = TimeUtils.formatDate(new Date());
                title = "宝宝出生日期";
                break;
            case 2:
                formatter = "";
                title = "";
                break;
        }
        // A non-empty date argument takes priority over the type's default.
        this.selectedDate = !DateUtils.isEmpty(date) ? date : formatter;
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        if (1 == type) {
            setupPickers(this.type);
        } else {
            setupYearPicker();
        }
        return this;
    }

    /**
     * 设置点击事件
     */
    private void setListeners() {
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener fires only when one is set and the year wheel reports a selection
                // at or above zero; the dialog is dismissed either way, so confirm and cancel both
                // close it.
                if (listener != null && yearLoop.getSelectedItem() >= 0) {
                    String selectedDate;
                    if (1 == type) {
                        // Joins the wheel texts with dashes. Months and days are zero-padded, so
                        // year 2021, month 3, day 7 yields 2021-03-07.
                        selectedDate = yearLoop.getSelectItemObj().getText()
                                + "-" + monthLoop.getSelectItemObj().getText()
                                + "-" + dayLoop.getSelectItemObj().getText();
                    } else {
                        selectedDate = yearLoop.getSelectItemObj().getText();
                    }

                    listener.onSelect(type, selectedDate);
                }
                dismiss();
            }
        });
    }

    /**
     * Year-only mode hides the month and day wheels. It also clears listeners left by an earlier
     * date-mode setup, so scrolling the year wheel no longer rebuilds the hidden wheels.
     */
    private void setupYearPicker() {
        if (yearLoop != null) {
            monthLoop.setVisibility(View.GONE);
            dayLoop.setVisibility(View.GONE);

            yearLoop.setListener(null);
            monthLoop.setListener(null);

            List<String> years = optionCache.loadOptions(type);
            yearLoop.setItems(years);
            // With no starting value the wheel opens on the middle item, e.g. index 1 of a
            // two-item list; otherwise it opens on the position of the exactly matching text.
            int currentPosition = TextUtils.isEmpty(selectedDate) ? years.size() / 2 : years.indexOf(selectedDate);
            yearLoop.setCurrentPosition(currentPosition);
        }
    }

    /**
     * 设置选择器
     */
    private void setupPickers(int type) {

        // Defaults to today's parts from TimeUtils. They are replaced only when selectedDate
        // splits on dashes into at least three pieces; any extra pieces are ignored.
        String year = TimeUtils.getCurrentYear() + "";
        String month = TimeUtils.getCurrentMonth() + "";
        String day = TimeUtils.getCurrentDay() + "";

        if (!TextUtils.isEmpty(selectedDate)) {
            String[] dates = selectedDate.split("-");
            if (dates != null && dates.length >= 3) {
                year = dates[0];
                month = dates[1];
                day = dates[2];
            }
        }

        if (yearLoop != null && monthLoop != null && dayLoop != null) {
            // 初始化当前数据源
            List<String> years = optionCache.loadOptions(type);
            // Key 112 is all twelve months and key 113 only the months up to the current one, so a
            // date in the current year cannot reach a future month.
            List<String> months = optionCache.loadOptions(112);
            List<String> months0 = optionCache.loadOptions(113);

            // 设置数据
            yearLoop.setItems(years);
            // The first month list depends on whether the starting year is this year, matching
            // what the year listener does on later changes.
            if ((TimeUtils.getCurrentYear() + "").equals(year)) {
                monthLoop.setItems(months0);
            } else {
                monthLoop.setItems(months);
            }
            dayLoop.setItems(buildDays(year, month));

            //设置监听器
            yearLoop.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Moving to or from the current year swaps the month list, and refresh redraws
                    // it. The day list is then rebuilt from the month wheel's selection after the
                    // swap.
                    if ((TimeUtils.getCurrentYear() + "").equals(years.get(index))) {
                        monthLoop.setItems(months0);
                    } else {
                        monthLoop.setItems(months);
                    }
                    monthLoop.refresh();
                    dayLoop.setItems(buildDays(years.get(index), monthLoop.getSelectItemObj().getText()));
                }
            });

            monthLoop.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Reads both wheels rather than using the index, so the day list matches the
                    // year and month pair currently shown.
                    String cyear = yearLoop.getSelectItemObj().getText();
                    String cmonth = monthLoop.getSelectItemObj().getText();
                    dayLoop.setItems(buildDays(cyear, cmonth));
                }
            });

            // Years run from 2000 upward, so a year's position is its offset from 2000, e.g. 2003
            // sits at index 3.
            int currentPosition = TextUtils.isEmpty(year) ? years.size() / 2 : years.indexOf(year);
            yearLoop.setCurrentPosition(currentPosition);

            // Months and days are listed from 01, so a value n sits at index n-1, e.g. month 03 at
            // index 2; parseInt reads the zero-padded text.
            currentPosition = TextUtils.isEmpty(month) ? 0 : Integer.parseInt(month) - 1;
            monthLoop.setCurrentPosition(currentPosition);

            currentPosition = TextUtils.isEmpty(day) ? 0 : Integer.parseInt(day) - 1;
            dayLoop.setCurrentPosition(currentPosition);

            // Re-shows wheels that setupYearPicker may have hidden when the same dialog is reused
            // in year-only mode.
            monthLoop.setVisibility(View.VISIBLE);
            dayLoop.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds zero-padded day labels from 01. For the current year and month the list stops at
     * today, e.g. the 15th gives 01 through 15. For any other month it runs to the count
     * TimeUtils.getDaysInMonth returns for that month's first day.
     */
    private List<String> buildDays(String year, String month) {
        Date date = TimeUtils.parseDate(year + "-" + month + "-01");
        int cyear = TimeUtils.getCurrentYear();
        int cmonth = TimeUtils.getCurrentMonth();
        int cday = TimeUtils.getCurrentDay();

        int length = cday;
        // The year is compared as text and the month numerically through DateUtils.parseInt.
        if (!String.valueOf(cyear).equals(year) || cmonth != DateUtils.parseInt(month)) {
            length = TimeUtils.getDaysInMonth(date);
        }
        List<String> options = new ArrayList<>();
        for (int count = 1; count <= length; count++) {
            options.add(String.format("%02d", count));
        }
        return options;
    }

    /**
     * 选项数据缓存
     */
    private class OptionCache {
        private SparseArray<List<String>> options = new SparseArray<>();

        /**
         * Builds each list once per key and stores it, including an empty list for unknown keys,
         * so the year and month bounds are those at first load. Key 1 covers 2000 through the
         * current year, key 2 holds two entries, 112 holds 01 to 12, and 113 holds 01 through the
         * current month.
         */
        private List<String> loadOptions(int type) {
            List<String> list = options.get(type);
            if (list == null) {
                list = new ArrayList<>();
                switch (type) {
                    case 1: {
                        int cyear = TimeUtils.getCurrentYear();
                        for (int year = 2000; year <= cyear; year++) {
                            list.add(String.valueOf(year));
                        }
                    }
                    break;
                    case 2: {
                        list.add("");
                        list.add("");
                    }
                    break;
                    case 112: {
                        for (int month = 1; month <= 12; month++) {
                            list.add(String.format("%02d", month));
                        }
                    }
                    break;
                    case 113: {
                        int cmonth = TimeUtils.getCurrentMonth();
                        for (int month = 1; month <= cmonth; month++) {
                            list.add(String.format("%02d", month));
                        }
                    }
                    break;
                }
                options.put(type, list);
            }
            return list;
        }
    }

}
