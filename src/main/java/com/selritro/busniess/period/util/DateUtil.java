/*
 * Static date helpers shared by the period code. They turn yyyyMMdd keys into local midnight
 * millis and back, count inclusive day spans, and build Calendar-based month facts: midnight of a
 * day, days in a month, and the first weekday. Months are 0-based as in Calendar, and all times
 * use the device's default time zone.
 */
package com.selritro.busniess.period.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 经期日期工具，日期键与服务端 st/end 同为 yyyyMMdd
 */
public class DateUtil {

    private static final String PATTERN = "yyyyMMdd";
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static String formatDate(long millis) {
        // A new SimpleDateFormat is made on every call because that class is not thread-safe and
        // must not be shared.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 当天零点的毫秒数，无法解析时为 0
     */
    public static long parseDateToMillis(String date) {
        // Empty input and parse errors both give 0, so callers cannot tell a bad key from the
        // epoch.
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * start 到 end 的天数，两端都算（同一天为 1），end 在 start 之前时为 0 或负
     */
    public static int daysBetween(String start, String end) {
        // Rounding absorbs days that are 23 or 25 hours long across daylight-saving changes.
        // Example: dates 4 days apart give a difference of 4.0 days, plus 1, which is 5.
        return (int) Math.round((parseDateToMillis(end) - parseDateToMillis(start)) / (double) DAY) + 1;
    }

    public static long todayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, matching toMillis.
        return toMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static boolean isSameDay(long first, long second) {
        // Compared as formatted day strings, so two times on the same local day match whatever
        // their hour.
        return formatDate(first).equals(formatDate(second));
    }

    public static long toMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the hour, minute, second and millisecond, so the result is local midnight
        // of that day.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // Uses the actual maximum of that month, so February of a leap year gives 29.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 当月1号是星期几，1 为星期日
     */
    public static int getFirstWeekday(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
