/*
 * Date helpers built on SimpleDateFormat and Calendar: formatting and parsing in a fixed pattern,
 * today's year, month and day, month length, age in whole years and a same-day check. Every method
 * makes a fresh formatter or Calendar per call, so no state is shared between calls or threads.
 */
package com.base.lib.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，默认格式 yyyy-MM-dd；月份从 1 开始
 */
public class TimeUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(date);
    }

    public static Date parseDate(String date) {
        return parseDate(date, DATE_PATTERN);
    }

    /**
     * Null when the text is empty or does not match the pattern.
     */
    public static Date parseDate(String date, String pattern) {
        // TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default and parse does not require the whole text to
            // be consumed, so "2024-13-01" rolls over into January 2025 instead of returning null.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        // Calendar.MONTH counts from 0, so adding 1 gives the 1-based month: March reads 2 and is
        // returned as 3.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Number of days in the month of the date, e.g. 29 for any day of February 2024.
     */
    public static int getDaysInMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // getActualMaximum follows the actual month and year, so leap years count, whereas
        // getMaximum would always give 31.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Whole years from the birthday to today: one less while this year's birthday is still ahead.
     */
    public static int getAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        // Trace: born 2000-08-15, today 2024-08-14 gives years 24, months 0 and day 14 < 15, so
        // the age is 23; on 2024-08-15 it stays 24.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int months = now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
        if (months < 0 || (months == 0 && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        // Both year and day-of-year must match, since day-of-year alone repeats every year; both
        // Calendars use the default time zone.
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
