/*
 * Checks the calendar that PeriodCalendarManager builds from one recorded cycle, and the local
 * checks it runs on a tapped day. setUp feeds buildCalendar a 28-day cycle with 5-day periods and
 * one record covering days 0 to 4, starting 30 days ago. Each refusal test reads the code its
 * callback received and the latest toast right after the call, with no looper idling. So these
 * refusals are reported synchronously, before any request.
 */
package com.selritro.busniess.period.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.base.business.AppContext;
import com.selritro.busniess.period.api.PeriodRecordApi;
import com.selritro.busniess.period.bean.PeriodCycleInfo;
import com.selritro.busniess.period.bean.PeriodDayInfo;
import com.selritro.busniess.period.bean.PeriodRecord;
import com.selritro.busniess.period.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeriodCalendarManagerTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * The singleton is shared with the other tests, so setUp rebuilds it before each one.
     */
    private PeriodCalendarManager manager = PeriodCalendarManager.getInstance();
    /** start of the one recorded period of five days, 30 days ago */
    private long start = DateUtil.todayStartMillis() - 30 * DAY;
    private String failure;

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        PeriodCycleInfo info = new PeriodCycleInfo();
        info.setSetFlag(1);
        info.setCycleLength(28);
        info.setPeriodLength(5);
        info.setOvulationDay(14);
        info.setFertileStart(5);
        info.setFertileEnd(4);
        PeriodCycleInfo.CycleItem item = new PeriodCycleInfo.CycleItem();
        item.setStartDate(day(0));
        item.setEndDate(day(4));
        item.setMensesId("1");
        List<PeriodCycleInfo.CycleItem> items = new ArrayList<>();
        items.add(item);
        info.setItems(items);
        manager.buildCalendar(info);
    }

    @Test
    public void recordedCycleAndPredictedCyclesFillTheCalendar() {
        PeriodDayInfo first = manager.getDay(day(0));
        assertEquals(1, first.getDateType());
        assertEquals(1, first.getCycleRank());
        assertEquals(1, manager.getDay(day(4)).getDateType());
        // Day 5, the first day after the 5-day period, has type 4.
        assertEquals(4, manager.getDay(day(5)).getDateType());
        // ovulation 14 days before the next start, fertile days around it; the cycle's last day
        // has its type too
        assertEquals(3, manager.getDay(day(14)).getDateType());
        // Day 9 is five days before ovulation on day 14, matching fertile start 5.
        assertEquals(2, manager.getDay(day(9)).getDateType());
        assertEquals(4, manager.getDay(day(27)).getDateType());
        // the next periods are predicted (rank 2) every 28 days, about seven months ahead
        PeriodDayInfo predicted = manager.getDay(day(28));
        assertEquals(1, predicted.getDateType());
        assertEquals(2, predicted.getCycleRank());
        // 28 × 7 = 196 days after the start, which is 166 days from today. So the seventh
        // predicted start still lies inside the built range, while 400 days ahead is past its end.
        assertEquals(1, manager.getDay(day(28 * 7)).getDateType());
        assertNotNull(manager.getDay(DateUtil.formatDate(DateUtil.todayStartMillis() + 180 * DAY)));
        assertNull(manager.getDay(DateUtil.formatDate(DateUtil.todayStartMillis() + 400 * DAY)));
    }

    @Test
    public void periodLongerThanTheLimitIsRefused() {
        // An end on day 20 would make a 21-day period from day 0, longer than the toast's limit.
        // It is refused before any callback other than onRecordFailed runs.
        manager.checkAndSaveEnd(record(20), callback());
        assertEquals("local_verify_failed", failure);
        assertEquals("经期长度须在2到15天之间", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newPeriodTooSoonAfterTheLastIsRefused() {
        // Day 8, only days after the seed period of days 0 to 4, is refused as too soon.
        manager.checkAndSaveStart(record(8), callback());
        assertEquals("local_verify_failed", failure);
        assertEquals("两次经期的间隔不能少于6天", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dateOutsideTheCalendarIsRefused() {
        // Four hundred days before the seed start lies outside the built calendar.
        manager.checkAndSaveEnd(record(-400), callback());
        assertEquals("local_verify_failed", failure);
        assertEquals("该日期不在日历范围内", ShadowToast.getTextOfLatestToast());
    }

    private String day(int offset) {
        return DateUtil.formatDate(start + offset * DAY);
    }

    /**
     * Sets the timestamp and the formatted title to the same day.
     */
    private PeriodRecord record(int offset) {
        PeriodRecord record = new PeriodRecord();
        record.setTimestamp(start + offset * DAY);
        record.setTitle(day(offset));
        return record;
    }

    private PeriodRecordApi.RecordCallback callback() {
        return new PeriodRecordApi.RecordCallback() {
            @Override
            public void onRecordFailed(String code) {
                failure = code;
            }

            @Override
            public void onRecordDeleted(String id) {
            }

            @Override
            public void onRecordCreated(PeriodCycleInfo.CycleItem item) {
            }

            @Override
            public void onRecordUpdated(PeriodCycleInfo.CycleItem item) {
            }
        };
    }
}
