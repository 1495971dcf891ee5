/*
 * Static helpers for a baby's age: a data-file URL picked from a version number, and day counts,
 * month counts and age text measured from a yyyyMMdd date.
 */
package com.selritro.busniess.home.age;

import com.base.business.app.urls.UrlConfig;
import com.base.lib.common.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;

public class DateCalc {

    /**
     * Splits versions into groups of 20 and rounds up, zero-padded to four digits. For example, 41
     * gives 41 / 20 + 1 = 3 ("0003"), 40 gives 2, and 0 gives "0000".
     */
    public static String getBabyDataUrl(int version) {

        int num = version % 20;
        if (num > 0) {
            num = version / 20 + 1;
        } else {
            num = version / 20;
        }
        return UrlConfig.periodUrl + "/baby/" + String.format("%04d", num) + ".json";
    }

    /**
     * Counts whole 24-hour spans since the parsed date and adds one, so the first day counts as 1.
     * For example, 36 hours gives 1 + 1 = 2.
     */
    public static int daysSince(String time) {
        Date birthDate = TimeUtils.parseDate(time, "yyyyMMdd");
        long deltaTime = new Date().getTime() - birthDate.getTime();
        return (int) (deltaTime / (24 * 3600 * 1000)) + 1;
    }

    /**
     * Borrows a month when the current day of month is lower than the birth day. Example across a
     * year: birth on 20 Nov and today on 5 Feb gives day = -15 and mon = -9, then mon = -10, so 12
     * * 1 - 10 = 2. Any result of zero or below is returned as 1.
     */
    public static int monthsSince(String time) {
        int month;
        Calendar curDate = Calendar.getInstance();
        curDate.setTime(new Date());
        Calendar birthDate = Calendar.getInstance();
        birthDate.setTime(TimeUtils.parseDate(time, "yyyyMMdd"));
        int day = curDate.get(Calendar.DAY_OF_MONTH) - birthDate.get(Calendar.DAY_OF_MONTH);
        int mon = curDate.get(Calendar.MONTH) - birthDate.get(Calendar.MONTH);
        int year = curDate.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        if (year == 0) {
            if (mon == 0) {
                //同一个月直接算1个月
                month = 0;
            } else {
                int age_month = 0;
                if (day < 0) {
                    mon -= 1;
                }
                if (mon < 0)
                    month = 12 - Math.abs(mon);
                else
                    month = age_month + mon;
            }
        } else {//年不等
            if (day < 0) {
                mon -= 1;
            }
            month = 12 * year + mon;
        }
        return month <= 0 ? 1 : month;
    }

    /**
     * Borrowed days add the current day of month to the month length TimeUtils.getDaysInMonth
     * reports for beginDate, minus the birth day. Example: 20 Jan to 5 Mar of a 31-day January
     * gives mon 1 and day 5 + 31 - 20 = 16, so "1个月16天". Zero days are shown as "1天".
     */
    public static String formatAge(Date beginDate, Date endDate) {
        Calendar birthDate = Calendar.getInstance();
        birthDate.setTime(beginDate);

        Calendar curDate = Calendar.getInstance();
        curDate.setTime(endDate);

        int day = curDate.get(Calendar.DAY_OF_MONTH) - birthDate.get(Calendar.DAY_OF_MONTH);
        int mon = curDate.get(Calendar.MONTH) - birthDate.get(Calendar.MONTH);
        int year = curDate.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        if (year == 0) { //同年
            if (mon == 0) {
                //同一个月只计天数
                return day > 0 ? day + "天" : "1天";
            } else {
                if (day < 0) {
                    //天数为负数时判断为一个月未到,然后用起始月的总天数+负天数即为天数
                    mon = mon - 1;
                    day = curDate.get(Calendar.DAY_OF_MONTH) + TimeUtils.getDaysInMonth(beginDate) - birthDate.get(Calendar.DAY_OF_MONTH);
                }
                if (mon < 0) {
                    mon = 12 - Math.abs(mon);
                }
                return mon > 0 ? day > 0 ? mon + "个月" + day + "天" : mon + "个月" : day > 0 ? day + "天" : "1天";
            }
        } else { //年不等
            if (day < 0) {
                //天数为负数时判断为一个月未到,然后用起始月的总天数+负天数即为天数
                mon = mon - 1;
                day = curDate.get(Calendar.DAY_OF_MONTH) + TimeUtils.getDaysInMonth(beginDate) - birthDate.get(Calendar.DAY_OF_MONTH);
            }
            // Converts the year gap into months first. For example, a 1-year gap with mon 1 gives
            // 13 months, which splits back into 1 year and 1 month.
            mon += 12 * year;
            if (mon >= 12) {
                year = mon / 12;
                mon = mon % 12;
                if (mon <= 0) {
                    return day > 0 ? year + "岁" + day + "天" : year + "岁";
                } else {
                    return day > 0 ? year + "岁" + mon + "个月" + day + "天" : year + "岁" + mon + "个月";
                }
            } else {
                return mon > 0 ? day > 0 ? mon + "个月" + day + "天" : mon + "个月" : day > 0 ? day + "天" : "1天";
            }
        }
    }

    /**
     * Calendar.add carries across month and year ends, and a negative count moves back.
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTime();
    }
}
