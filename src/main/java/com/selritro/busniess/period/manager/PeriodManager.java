/*
 * Singleton that keeps the old calendar's PeriodData and feeds it to PeriodCalendarManager.
 * setPeriodData must run first: it fills each open period's end date from a length, copies the
 * periods into the data's items, and asks the calendar manager to build the calendar. The add,
 * update and delete calls only forward to the calendar manager and do not touch the stored data.
 */
package com.selritro.busniess.period.manager;

import android.text.TextUtils;

import com.selritro.busniess.period.bean.PeriodCycleInfo;
import com.selritro.busniess.period.bean.PeriodData;
import com.selritro.busniess.period.bean.PeriodData.PeriodItem;
import com.selritro.busniess.period.cache.PeriodCalendarManager;
import com.selritro.busniess.period.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧月历的经期数据，日历本身由 PeriodCalendarManager 构建
 */
public class PeriodManager {

    private static PeriodManager instance;

    private PeriodData periodData;

    private PeriodManager() {
    }

    public static PeriodManager getInstance() {
        // The check is repeated inside the lock, so a thread that waited on the lock does not
        // create a second instance.
        if (instance == null) {
            synchronized (PeriodManager.class) {
                if (instance == null) {
                    instance = new PeriodManager();
                }
            }
        }
        return instance;
    }

    /**
     * 没有结束日期的经期按经期长度补齐后再构建日历
     */
    public void setPeriodData(PeriodData data) {
        // The data is stored before the null check, so passing null clears it, and no calendar is
        // built.
        periodData = data;
        if (data == null) {
            return;
        }
        List<PeriodCycleInfo.CycleItem> items = new ArrayList<>();
        if (data.getPeriodList() != null) {
            for (PeriodItem item : data.getPeriodList()) {
                if (TextUtils.isEmpty(item.getEndDate())) {
                    // The item's own length wins over the overall length. Example: a start day S
                    // with length 5 gives an end of S plus 4 days, so the period covers 5 days
                    // counting both ends.
                    int length = item.getPeriodLength() > 0 ? item.getPeriodLength() : data.getPeriodLength();
                    item.setEndDate(DateUtil.formatDate(DateUtil.parseDateToMillis(item.getStartDate()) + (length - 1) * 24 * 60 * 60 * 1000L));
                }
                items.add(item);
            }
        }
        // Items is replaced with the full list of period items, with their end dates now filled,
        // so the calendar sees every period.
        data.setItems(items);
        PeriodCalendarManager.getInstance().buildCalendar(data);
    }

    public void addPeriod(PeriodItem item) {
        PeriodCalendarManager.getInstance().addRecord(item);
    }

    public void updatePeriod(PeriodItem item) {
        PeriodCalendarManager.getInstance().updateRecord(item);
    }

    public void deletePeriod(String id) {
        PeriodCalendarManager.getInstance().removeRecord(id);
    }

    public void clear() {
        // Only the stored reference is dropped; the calendar already built by
        // PeriodCalendarManager is left as it is.
        periodData = null;
    }
}
