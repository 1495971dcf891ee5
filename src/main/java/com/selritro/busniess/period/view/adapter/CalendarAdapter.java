/*
 * Pages through months, one RecyclerView item each, with a PeriodCalendarView grid above a
 * CalendarDetailView that shows the chosen day. A single selectedDay is shared by all pages. Each
 * bind asks getSelectedDay for the day to mark: the user's pick when it is in that month,
 * otherwise a default. The detail view's record results go to the callback passed in. A
 * love-record change redraws that page's grid.
 */
package com.selritro.busniess.period.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.period.api.PeriodRecordApi;
import com.selritro.busniess.period.bean.CycleDate;
import com.selritro.busniess.period.bean.PeriodRecord;
import com.selritro.busniess.period.util.DateUtil;
import com.selritro.busniess.period.view.widget.CalendarDetailView;
import com.selritro.busniess.period.view.widget.PeriodCalendarView;

import java.util.Calendar;
import java.util.List;

/**
 * 月历翻页：每页一个月的日历和所选日期的记录面板
 */
public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.MonthHolder> {

    private Context context;
    private List<CycleDate> months;
    private PeriodRecordApi.RecordCallback recordCallback;
    /**
     * 点选的日期；为空时本月选今天，其他月份选1号
     */
    private PeriodRecord selectedDay;
    private Bitmap markBitmap;
    private Bitmap markSelectedBitmap;
    private Bitmap periodBitmap;

    public CalendarAdapter(Context context, List<CycleDate> months, PeriodRecordApi.RecordCallback recordCallback) {
        this.context = context;
        this.months = months;
        this.recordCallback = recordCallback;
        // The three mark bitmaps are decoded once here and shared by every month page instead of
        // per bind.
        markBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.period_mark);
        markSelectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.period_mark_selected);
        periodBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.period_ovulation);
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.period_calendar_item, parent, false);
        return new MonthHolder(view);
    }

    @Override
    public void onBindViewHolder(final MonthHolder holder, int position) {
        CycleDate month = months.get(position);
        PeriodRecord day = getSelectedDay(month);
        holder.calendarView.setMonthData(month.getWholePart(), month.getFractionPart(), markBitmap, markSelectedBitmap,
                periodBitmap, position, day);
        // Listeners are set again on every bind because holders are reused for other months.
        holder.calendarView.setOnItemDayClick(new PeriodCalendarView.OnItemDayClickListener() {
            @Override
            public void onItemDayClick(PeriodRecord date, int position) {
                // Only the shared pick and this page's detail view change here. Other pages show
                // the new pick on their next bind.
                selectedDay = date;
                holder.detailView.bindDay(date);
            }
        });
        holder.detailView.setUpdatePeriodDataCallback(recordCallback);
        holder.detailView.setOnLoveRecordChangedListener(new CalendarDetailView.OnLoveRecordChangedListener() {
            @Override
            public void onChanged() {
                // Only this page's grid is redrawn so its marks reflect the changed record.
                holder.calendarView.invalidate();
            }
        });
        // The detail view starts on the same day that the grid marks.
        holder.detailView.bindDay(day);
    }

    @Override
    public int getItemCount() {
        // A null month list counts as no pages.
        return months == null ? 0 : months.size();
    }

    /**
     * 回到默认选中的日期并重绘所有月份
     */
    public void resetSelection() {
        selectedDay = null;
        notifyDataSetChanged();
    }

    private PeriodRecord getSelectedDay(CycleDate month) {
        Calendar calendar = Calendar.getInstance();
        // The user's pick is kept only on the page of its own year and month.
        if (selectedDay != null) {
            calendar.setTimeInMillis(selectedDay.getTimestamp());
            if (calendar.get(Calendar.YEAR) == month.getWholePart()
                    && calendar.get(Calendar.MONTH) == month.getFractionPart()) {
                return selectedDay;
            }
            // The calendar is reset to now because it was moved to the pick's time above, while
            // the default below needs today.
            calendar = Calendar.getInstance();
        }
        boolean currentMonth = calendar.get(Calendar.YEAR) == month.getWholePart()
                && calendar.get(Calendar.MONTH) == month.getFractionPart();
        // Example: if today is the 15th, the current month's page defaults to day 15 with note
        // "今", and any other month defaults to day 1 with note "1".
        int dayOfMonth = currentMonth ? calendar.get(Calendar.DAY_OF_MONTH) : 1;
        PeriodRecord record = new PeriodRecord();
        record.setTimestamp(DateUtil.toMillis(month.getWholePart(), month.getFractionPart(), dayOfMonth));
        record.setTitle(DateUtil.formatDate(record.getTimestamp()));
        record.setNote(currentMonth ? "今" : String.valueOf(dayOfMonth));
        return record;
    }

    static class MonthHolder extends RecyclerView.ViewHolder {

        PeriodCalendarView calendarView;
        CalendarDetailView detailView;

        MonthHolder(View itemView) {
            super(itemView);
            calendarView = itemView.findViewById(R.id.period_calendar);
            // The detail panel's view id is used exactly as the layout names it.
            detailView = itemView.findViewById(R.id.pe);
        }
    }
}
