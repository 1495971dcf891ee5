/*
 * Comparator that orders cycle items by start date with the newest first. Both start dates are
 * parsed through DateUtil.
 */
package com.selritro.busniess.period.util;

import com.selritro.busniess.period.bean.PeriodCycleInfo;

import java.util.Comparator;

/**
 * 按开始日期排序，最近的周期在前
 */
public class DateComparator implements Comparator<PeriodCycleInfo.CycleItem> {

    @Override
    public int compare(PeriodCycleInfo.CycleItem first, PeriodCycleInfo.CycleItem second) {
        long a = DateUtil.parseDateToMillis(first.getStartDate());
        long b = DateUtil.parseDateToMillis(second.getStartDate());
        // The longs are compared directly instead of subtracted, so no int overflow can occur. A
        // later start returns -1 and sorts first. Unparseable or empty dates parse to 0, so they
        // sort last.
        return a == b ? 0 : (a < b ? 1 : -1);
    }
}
