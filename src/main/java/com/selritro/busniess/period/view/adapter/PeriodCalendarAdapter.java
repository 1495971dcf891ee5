/*
 * Old-style calendar that lists the fixed span from MonthListUtil as stacked month items, each
 * with a title and a PeriodCalendarView. One selectedDay, starting at today, is marked on every
 * month. A click copies the day into a PeriodDay and passes it, together with the screen y of the
 * bottom of the clicked month, to the DayClickListener. It then rebinds all months so only the new
 * pick stays marked.
 */
package com.selritro.busniess.period.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.period.bean.CycleDate;
import com.selritro.busniess.period.bean.PeriodDay;
import com.selritro.busniess.period.bean.PeriodRecord;
import com.selritro.busniess.period.util.DateUtil;
import com.selritro.busniess.period.util.MonthListUtil;
import com.selritro.busniess.period.view.widget.PeriodCalendarView;

import java.util.List;

/**
 * 旧月历：月份竖排，点选的日期交给 DayClickListener
 */
public class PeriodCalendarAdapter extends RecyclerView.Adapter<PeriodCalendarAdapter.MonthHolder> {

    private Context context;
    private List<CycleDate> months;
    private PeriodCalendarView.DayClickListener dayClickListener;
    private PeriodRecord selectedDay;
    private Bitmap markBitmap;
    private Bitmap markSelectedBitmap;
    private Bitmap periodBitmap;

    public PeriodCalendarAdapter(Context context, PeriodCalendarView.DayClickListener dayClickListener) {
        this.context = context;
        this.dayClickListener = dayClickListener;
        // The month list is built once, so a screen left open past a month change keeps the old
        // span.
        months = MonthListUtil.getRecentMonths();
        // The initial pick is today's midnight with note "今", the same form the grid uses for
        // today.
        selectedDay = new PeriodRecord();
        selectedDay.setTimestamp(DateUtil.todayStartMillis());
        selectedDay.setTitle(DateUtil.formatDate(selectedDay.getTimestamp()));
        selectedDay.setNote("今");
        markBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.period_mark);
        markSelectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.period_mark_selected);
        periodBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.period_ovulation);
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.period_calendar_month, parent, false);
        return new MonthHolder(view);
    }

    @Override
    public void onBindViewHolder(final MonthHolder holder, int position) {
        CycleDate month = months.get(position);
        // The title is CycleDate's own text form.
        holder.titleView.setText(month.toString());
        holder.calendarView.setMonthData(month.getWholePart(), month.getFractionPart(), markBitmap, markSelectedBitmap,
                periodBitmap, position, selectedDay);
        holder.calendarView.setOnItemDayClick(new PeriodCalendarView.OnItemDayClickListener() {
            @Override
            public void onItemDayClick(PeriodRecord date, int position) {
                selectedDay = date;
                // A new PeriodDay copy is passed out, so the listener never holds the record
                // stored as selectedDay.
                PeriodDay periodDay = new PeriodDay();
                periodDay.setTimestamp(date.getTimestamp());
                periodDay.setTitle(date.getTitle());
                periodDay.setNote(date.getNote());
                // location[1] is the month item's top on screen, so adding its height gives the y
                // of its bottom edge for placing whatever the listener shows.
                int[] location = new int[2];
                holder.itemView.getLocationOnScreen(location);
                if (dayClickListener != null) {
                    dayClickListener.onDayClick(periodDay, location[1] + holder.itemView.getHeight());
                }
                // Every month is rebound so the old pick's mark is cleared on whichever month held
                // it.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    static class MonthHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        PeriodCalendarView calendarView;

        MonthHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.period_month_title);
            calendarView = itemView.findViewById(R.id.period_calendar);
        }
    }
}
