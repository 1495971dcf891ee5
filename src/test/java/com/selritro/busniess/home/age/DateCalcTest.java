/*
 * Checks DateCalc's day count and age text. daysSince takes a yyyyMMdd date and counts the
 * birthday itself as day 1. formatAge splits the span into years, months and days, borrowing the
 * start month's length.
 */
package com.selritro.busniess.home.age;

import static org.junit.Assert.assertEquals;

import com.base.lib.common.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DateCalcTest {

    @Test
    public void daysSinceParsesTheBirthdayAndCountsItAsDayOne() {
        // The same yyyyMMdd pattern daysSince parses: today gives 1, yesterday gives 2.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Calendar day = Calendar.getInstance();
        assertEquals(1, DateCalc.daysSince(format.format(day.getTime())));
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(2, DateCalc.daysSince(format.format(day.getTime())));
    }

    @Test
    public void formatAgeBorrowsTheLengthOfTheStartMonth() {
        // February 2021 has 28 days: 20 February to 5 March is 13 days, not a month.
        assertEquals("13天", DateCalc.formatAge(TimeUtils.parseDate("20210220", "yyyyMMdd"),
                TimeUtils.parseDate("20210305", "yyyyMMdd")));
        // From 2020-01-10, one year reaches 2021-01-10, two months reach 2021-03-10, and five more
        // days reach 2021-03-15.
        assertEquals("1岁2个月5天", DateCalc.formatAge(TimeUtils.parseDate("2020-01-10"),
                TimeUtils.parseDate("2021-03-15")));
    }
}
