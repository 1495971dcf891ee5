/*
 * Bottom-sheet wheel picker shared by the period profile rows. setDateType chooses the title and a
 * default value, then sets up either three year, month and day wheels (birthday only) or a single
 * wheel. Confirm sends the type with the chosen text, joined with "-" for birthday. The lists come
 * from DateListCache, which keeps one per type for the dialog's lifetime, so the date-based lists
 * reflect the day they were first built. setDateType must be called before each show, since it
 * rebinds both items and listeners.
 */
package com.selritro.busniess.period.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.lib.common.utils.DateUtils;
import com.base.lib.common.utils.TimeUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.period.constants.CycleDefaults;
import com.selritro.busniess.period.view.widget.loopview.LoopView;
import com.selritro.busniess.period.view.widget.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PeriodDatePickerDialog extends Dialog {

    /**
     * Public types 1 to 4 match the cases in the activity's onDateSelected.
     */
    public static final int DATE_TYPE_BIRTHDAY = 1;
    public static final int DATE_TYPE_PHYCYCLE = 2;
    public static final int DATE_TYPE_MENSES = 3;
    public static final int DATE_TYPE_LAST_ST_DATE = 4;
    public static final int DATE_TYPE_TODAY = 5;
    /**
     * These private keys are used only as cache keys for month lists, and differ from the public
     * types so entries do not collide.
     */
    private static final int DATE_TYPE_MONTH = 112;
    private static final int DATE_TYPE_MONTH_TO_NOW = 113;

    private LoopView yearLoop, monthLoop, dayLoop;
    private TextView titleView, cancelView, confirmView;

    private OnDateSelectListener listener;

    private DateListCache dateCache;
    /**
     * The current type, read later by confirm to choose the output format.
     */
    private int type;
    private String selectedValue;


    public PeriodDatePickerDialog(Context context) {
        super(context, R.style.h6);
        dateCache = new DateListCache();
        initView();
        setWindowLayout();
    }

    private void initView() {
        setContentView(R.layout.bu);
        yearLoop = findViewById(R.id.h7);
        monthLoop = findViewById(R.id.h8);
        dayLoop = findViewById(R.id.h9);
        titleView = findViewById(R.id.of);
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

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 设置日期类型
     */
    public PeriodDatePickerDialog setDateType(int type, String localStoreValue) {
        this.type = type;
        String titleString = null;
        String defaultDate;
        switch (type) {
            case DATE_TYPE_TODAY:
                defaultDate = "今天";
                break;
            case DATE_TYPE_LAST_ST_DATE:
                titleString = "最近一次月经开始日期";
                defaultDate = TimeUtils.formatDate(new Date());
                break;
            case DATE_TYPE_PHYCYCLE:
                titleString = "生理周期";
                defaultDate = "28";
                break;
            case DATE_TYPE_BIRTHDAY:
                titleString = "您目前的年龄";
                defaultDate = "1995-01-01";
                break;
            case DATE_TYPE_MENSES:
                titleString = "经期天数";
                defaultDate = "5";
                break;
            default:
                defaultDate = "";
                break;
        }
        // An empty stored value falls back to the type's default. For example, an empty cycle row
        // opens at "28".
        selectedValue = DateUtils.isEmpty(localStoreValue) ? defaultDate : localStoreValue;
        // The title is set only when the type has one, so the previous title stays for other
        // types.
        if (!TextUtils.isEmpty(titleString)) {
            titleView.setText(titleString);
        }
        if (DATE_TYPE_BIRTHDAY == this.type) {
            setupYearMonthDay(type);
        } else {
            setupSingleLoop();
        }
        return this;
    }

    private class DateListCache {


        private SparseArray<List<String>> cache = new SparseArray<>();

        private List<String> getDateList(int type) {
            List<String> list = cache.get(type);
            // Each list is built on first request and then reused. Every branch fills a new list,
            // and a type with no case caches an empty list.
            if (list == null) {
                list = new ArrayList<>();
                switch (type) {
                    case DATE_TYPE_BIRTHDAY:
                        int currentYear = TimeUtils.getCurrentYear();
                        // This covers the years 1960 to five years before the current year. With
                        // current year N it has N - 1964 entries.
                        for (int i = 1960; i <= currentYear - 5; i++) {
                            list.add(String.valueOf(i));
                        }
                        break;
                    case DATE_TYPE_MONTH_TO_NOW:
                        int currentMonth = TimeUtils.getCurrentMonth();
                        for (int i = 1; i <= currentMonth; i++) {
                            // Months are zero-padded, "01" onward, so they match the padded day
                            // items and the positions used in setupYearMonthDay.
                            list.add(String.format("%02d", i));
                        }
                        break;
                    case DATE_TYPE_MONTH:
                        for (int i = 1; i <= 12; i++) {
                            list.add(String.format("%02d", i));
                        }
                        break;
                    case DATE_TYPE_PHYCYCLE:
                        // This gives 26 values from 20 to 45, and the default "28" sits at index
                        // 8.
                        for (int i = 20; i <= 45; i++) {
                            list.add(String.valueOf(i));
                        }
                        break;
                    case DATE_TYPE_LAST_ST_DATE:
                        Calendar calendar = Calendar.getInstance();
                        // The calendar steps back 45 days and then forward one day before each
                        // add, so the 45 entries run from 44 days ago up to and including today.
                        calendar.add(Calendar.DAY_OF_MONTH, -45);
                        for (int i = 0; i < 45; i++) {
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                            list.add(TimeUtils.formatDate(calendar.getTime()));
                        }
                        break;
                    case DATE_TYPE_MENSES:
                        // From CycleDefaults.minPeriodDays up to CycleDefaults.maxPeriodDays, both
                        // inclusive.
                        for (int i = CycleDefaults.minPeriodDays; i <= CycleDefaults.maxPeriodDays; i++) {
                            list.add(String.valueOf(i));
                        }
                        break;
                }
                cache.put(type, list);
            }
            return list;
        }

    }

    private void bindClicks() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only yearLoop is checked because it is the wheel used in both modes.
                if (null != listener && yearLoop.getSelectedItem() >= 0) {
                    String select;
                    if (DATE_TYPE_BIRTHDAY == type) {
                        // Year Y, month MM and day DD give "Y-MM-DD". setupYearMonthDay splits
                        // that form back apart, and the activity strips its dashes on submit.
                        select = yearLoop.getSelectItemObj().getText()
                                + "-" + monthLoop.getSelectItemObj().getText()
                                + "-" + dayLoop.getSelectItemObj().getText();
                    } else {
                        select = yearLoop.getSelectItemObj().getText();
                    }
                    listener.onDateSelected(type, select);
                }
                dismiss();
            }
        });
    }

    private void setupSingleLoop() {
        if (null != yearLoop) {
            // Single mode hides the month and day wheels; setupYearMonthDay makes them visible
            // again.
            monthLoop.setVisibility(View.GONE);
            dayLoop.setVisibility(View.GONE);
            // The birthday listeners are removed so that moving this wheel does not rebuild month
            // or day lists.
            yearLoop.setListener(null);
            monthLoop.setListener(null);
            List<String> dataList = dateCache.getDateList(type);
            yearLoop.setItems(dataList);
            // The middle item is used only when there is no value. Otherwise indexOf is used,
            // which gives -1 for a value outside the list, such as a cycle of 50 against 20 to 45.
            int selectIndex = dataList.size() / 2;
            if (!TextUtils.isEmpty(selectedValue)) {
                selectIndex = dataList.indexOf(selectedValue);
            }
            yearLoop.setCurrentPosition(selectIndex);
        }
    }

    private void setupYearMonthDay(int dateType) {
        // The wheels fall back to today's date when the value does not split into at least three
        // "-" parts.
        String year = TimeUtils.getCurrentYear() + "";
        String month = TimeUtils.getCurrentMonth() + "";
        String day = TimeUtils.getCurrentDay() + "";
        if (!TextUtils.isEmpty(selectedValue)) {
            String[] split = selectedValue.split("-");
            if (split != null && split.length >= 3) {
                year = split[0];
                month = split[1];
                day = split[2];
            }
        }
        if (null != yearLoop && null != monthLoop && null != dayLoop) {
            final List<String> yearList = dateCache.getDateList(dateType);
            final List<String> monthList = dateCache.getDateList(DATE_TYPE_MONTH);
            final List<String> currentMonthList = dateCache.getDateList(DATE_TYPE_MONTH_TO_NOW);
            yearLoop.setItems(yearList);
            String currentYear = TimeUtils.getCurrentYear() + "";
            // In the current year, months stop at the current month, so a future month cannot be
            // picked.
            if (currentYear.equals(year)) {
                monthLoop.setItems(currentMonthList);
            } else {
                monthLoop.setItems(monthList);
            }
            List<String> dayList = getDayList(year, month);
            dayLoop.setItems(dayList);

            yearLoop.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Swapping the year swaps the month list. refresh() redraws monthLoop with the
                    // new items, and the day list is rebuilt for the new year and month.
                    String newYear = yearList.get(index);
                    String currentYear = TimeUtils.getCurrentYear() + "";
                    if (currentYear.equals(newYear)) {
                        monthLoop.setItems(currentMonthList);
                    } else {
                        monthLoop.setItems(monthList);
                    }
                    monthLoop.refresh();
                    // The day list is rebuilt from the month wheel's current item under the newly
                    // set list.
                    dayLoop.setItems(getDayList(newYear, monthLoop.getSelectItemObj().getText()));
                }
            });

            monthLoop.setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    String mYear = yearLoop.getSelectItemObj().getText();
                    String mMonth = monthLoop.getSelectItemObj().getText();
                    List<String> mDayList = getDayList(mYear, mMonth);
                    dayLoop.setItems(mDayList);
                }
            });

            // The year position comes from indexOf and is -1 when the year is outside 1960 to five
            // years ago, which includes the today fallback.
            int yearPos = TextUtils.isEmpty(year) ? yearList.size() / 2 : yearList.indexOf(year);
            yearLoop.setCurrentPosition(yearPos);

            // The month position is the month number minus one, so "03" maps to 2. This relies on
            // both month lists starting at "01".
            int monthPos = TextUtils.isEmpty(month) ? 0 : Integer.parseInt(month) - 1;
            monthLoop.setCurrentPosition(monthPos);

            int dayPos = TextUtils.isEmpty(day) ? 0 : Integer.parseInt(day) - 1;
            dayLoop.setCurrentPosition(dayPos);

            // These wheels are shown again because setupSingleLoop may have hidden them.
            monthLoop.setVisibility(View.VISIBLE);
            dayLoop.setVisibility(View.VISIBLE);
        }
    }

    private List<String> getDayList(String year, String month) {
        // Parsing the first day of the month is only used to read the month's length.
        Date date = TimeUtils.parseDate(year + "-" + month + "-01");
        int currentYear = TimeUtils.getCurrentYear();
        int currentMonth = TimeUtils.getCurrentMonth();
        int day = TimeUtils.getCurrentDay();
        int maxDay;
        // When the year and month strings equal the current ones, the days stop at today;
        // otherwise the full month length from TimeUtils is used.
        if (String.valueOf(currentYear).equals(year) && String.valueOf(currentMonth).equals(month)) {
            maxDay = day;
        } else {
            maxDay = TimeUtils.getDaysInMonth(date);
        }

        List<String> list = new ArrayList<>();
        for (int i = 1; i <= maxDay; i++) {
            // Days are zero-padded, "01" up to maxDay, so the confirm result has two-digit days.
            list.add(String.format("%02d", i));
        }
        return list;
    }

    public interface OnDateSelectListener {
        void onDateSelected(int dateType, String selectDate);
    }

}
