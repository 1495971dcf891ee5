/*
 * Builds and queries the fixed list of months the calendars page through. getRecentMonths stores
 * each month as a CycleDate whose whole part is the year and whose fraction part is the 0-based
 * month. The other helpers search that list or turn it into year and month strings for pickers.
 */
package com.selritro.busniess.period.util;

import com.selritro.busniess.period.bean.CycleDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历翻页用的月份列表：前6个月、本月（下标6）和推算所及的后7个月
 */
public class MonthListUtil {

    private static final int MONTHS_BEFORE = 6;
    private static final int MONTHS_AFTER = 7;

    public static List<CycleDate> getRecentMonths() {
        List<CycleDate> list = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Moving to the 1st first means adding months never has to pin a day like the 31st to a
        // shorter month's end.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, -MONTHS_BEFORE);
        // The loop runs from 0 to 6 + 7 inclusive, so it makes 14 entries, and the current month
        // lands at index 6.
        for (int i = 0; i <= MONTHS_BEFORE + MONTHS_AFTER; i++) {
            CycleDate date = new CycleDate();
            date.setWholePart(calendar.get(Calendar.YEAR));
            // Stores Calendar's 0-based month, so January is 0.
            date.setFractionPart(calendar.get(Calendar.MONTH));
            list.add(date);
            calendar.add(Calendar.MONTH, 1);
        }
        return list;
    }

    /**
     * "yyyy.MM" 在列表中的下标，找不到时为 -1
     */
    public static int indexOfDate(String date, List<CycleDate> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).toString().equals(date)) {
                return i;
            }
        }
        return -1;
    }

    public static List<String> getDistinctYears(List<CycleDate> list) {
        List<String> years = new ArrayList<>();
        for (CycleDate date : list) {
            String year = String.valueOf(date.getWholePart());
            // Keeps years in first-seen order without repeats, so a span over a new year gives two
            // entries.
            if (!years.contains(year)) {
                years.add(year);
            }
        }
        return years;
    }

    /**
     * 该年份在列表中的月份，两位数字 "MM"
     */
    public static List<String> getMonthsOfYear(int year, List<CycleDate> list) {
        List<String> months = new ArrayList<>();
        for (CycleDate date : list) {
            if (date.getWholePart() == year) {
                // The month is shifted from 0-based to 1-based and zero-padded, so month 0 becomes
                // "01" and month 11 becomes "12".
                months.add(String.format("%02d", date.getFractionPart() + 1));
            }
        }
        return months;
    }
}
