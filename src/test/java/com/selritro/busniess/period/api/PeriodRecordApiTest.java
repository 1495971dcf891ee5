/*
 * Starts, shortens and deletes a period through PeriodCalendarManager. The server account holds a
 * 28-day cycle, 5-day periods and one record beginning 40 days ago. The history is loaded into the
 * shared calendar first. Taps on a freshly laid-out PeriodCalendarView then give the PeriodRecord
 * passed to checkAndSaveStart or checkAndSaveEnd. callback feeds the server's answers back into
 * the manager. Each step waits first on the server's records and then on the calendar, since both
 * change asynchronously.
 */
package com.selritro.busniess.period.api;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qsmm.backend.PeriodRoutes;
import com.selritro.busniess.period.PeriodTestAccount;
import com.selritro.busniess.period.bean.PeriodCycleInfo;
import com.selritro.busniess.period.bean.PeriodRecord;
import com.selritro.busniess.period.cache.PeriodCalendarManager;
import com.selritro.busniess.period.callback.PeriodResultListener;
import com.selritro.busniess.period.loader.PeriodHistoryLoader;
import com.selritro.busniess.period.util.DateUtil;
import com.selritro.busniess.period.view.widget.PeriodCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PeriodRecordApiTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final PeriodCalendarManager manager = PeriodCalendarManager.getInstance();
    /**
     * The seed period starts 40 days before today. So the predicted next start (day 28) and the
     * tapped day 33, seven days ago, both lie in the past.
     */
    private final long start = DateUtil.todayStartMillis() - 40 * DAY;
    private PeriodRecord tapped;
    private String deleted;

    @Test
    public void periodStartTappedOnTheGridIsSavedThenDeleted() throws Exception {
        PeriodRoutes.Account account = PeriodTestAccount.login();
        account.body = new HashMap<>();
        account.body.put("phyCycle", "28");
        account.body.put("mensesCycle", "5");
        account.records.add(record(day(0), day(4), "seed"));
        // A one-element array lets the anonymous listener set the flag.
        final boolean[] loaded = {false};
        PeriodHistoryLoader.loadPeriodHistory(new PeriodResultListener() {
            @Override
            public void onResult(PeriodCycleInfo info) {
                // The calendar must hold the seeded cycle before any tap, because the save checks
                // look dates up in it.
                manager.buildCalendar(info);
                loaded[0] = true;
            }

            @Override
            public void onFinish() {
            }
        });
        PeriodTestAccount.await(() -> loaded[0]);

        // the period came 5 days after the predicted start (day 28): tap that day on the grid
        String newStart = day(33);
        manager.checkAndSaveStart(tap(start + 33 * DAY), callback());
        // The created record makes two on the server, and the newest sits at index 0.
        PeriodTestAccount.await(() -> account.records.size() == 2);
        assertEquals(newStart, account.records.get(0).get("st"));
        // The end is filled from the 5-day period length: days 33, 34, 35, 36 and 37.
        assertEquals(day(37), account.records.get(0).get("end"));
        // This waits for onRecordCreated to reach addRecord. Rank 1 marks a recorded cycle, where
        // the predicted one had rank 2.
        PeriodTestAccount.await(() -> manager.getDay(newStart).getCycleRank() == 1);
        assertEquals(1, manager.getDay(newStart).getDateType());
        assertEquals(1, manager.getDay(day(37)).getDateType());
        // Day 38, the first day after the new period, takes type 4, just as day 5 does after a
        // period starting on day 0.
        assertEquals(4, manager.getDay(day(38)).getDateType());

        // ending it the next day makes a two-day period
        manager.checkAndSaveEnd(tap(start + 34 * DAY), callback());
        // Ending on day 34 updates the same record, so the server still holds two.
        PeriodTestAccount.await(() -> day(34).equals(account.records.get(0).get("end")));
        // This waits for updateRecord to reach the calendar, seen when day 35 leaves type 1.
        PeriodTestAccount.await(() -> manager.getDay(day(35)).getDateType() != 1);
        assertEquals(1, manager.getDay(day(34)).getDateType());
        assertEquals(4, manager.getDay(day(35)).getDateType());

        // ending it on its own first day deletes it
        manager.checkAndSaveEnd(tap(start + 33 * DAY), callback());
        // Ending on the start day goes through onRecordDeleted. That sets deleted and leaves only
        // the seed record on the server.
        PeriodTestAccount.await(() -> deleted != null);
        assertEquals(1, account.records.size());
        assertEquals(4, manager.getDay(newStart).getDateType());
    }

    /**
     * Lays out a PeriodCalendarView 700 pixels wide for the month of millis, so each of the seven
     * columns is 100 pixels wide. It then sends a down-up touch to the centre of that day's cell
     * and returns the record the grid hands to its day-click listener. getFirstWeekday minus one
     * is the number of empty leading cells. For the 10th of a month whose first weekday is 3, cell
     * is 9 + 2 = 11: column 4, row 1, so x = 450.
     */
    private PeriodRecord tap(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        int year = day.get(Calendar.YEAR), month = day.get(Calendar.MONTH);
        PeriodCalendarView grid = new PeriodCalendarView(RuntimeEnvironment.getApplication());
        Bitmap mark = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        PeriodRecord today = new PeriodRecord();
        today.setTitle(DateUtil.formatDate(DateUtil.todayStartMillis()));
        grid.setMonthData(year, month, mark, mark, mark, 0, today);
        grid.setOnItemDayClick((date, position) -> tapped = date);
        // Measure spec 0 is unspecified, so the grid picks its own height, and rowHeight is
        // derived from it.
        grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), 0);
        grid.layout(0, 0, grid.getMeasuredWidth(), grid.getMeasuredHeight());
        int cell = day.get(Calendar.DAY_OF_MONTH) - 1 + DateUtil.getFirstWeekday(year, month) - 1;
        // rows = (days + leading cells - 1) / 7 + 1, which rounds up to whole weeks. For example,
        // a 31-day month with first weekday 3 gives (31 + 3 - 2) / 7 + 1 = 5.
        int rowHeight = grid.getMeasuredHeight() / ((DateUtil.getDaysInMonth(year, month) + DateUtil.getFirstWeekday(year, month) - 2) / 7 + 1);
        float x = cell % 7 * 100 + 50, y = cell / 7 * rowHeight + rowHeight / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Confirms the tap hit the intended day, so the later calls act on the right date.
        assertEquals(DateUtil.formatDate(millis), tapped.getTitle());
        return tapped;
    }

    private String day(int offset) {
        return DateUtil.formatDate(start + offset * DAY);
    }

    private static Map<String, String> record(String st, String end, String id) {
        Map<String, String> record = new HashMap<>();
        record.put("st", st);
        record.put("end", end);
        record.put("mensesId", id);
        return record;
    }

    /** What the record tab does with the results: keep the calendar in step with the server. */
    private PeriodRecordApi.RecordCallback callback() {
        return new PeriodRecordApi.RecordCallback() {
            @Override
            public void onRecordFailed(String code) {
            }

            @Override
            public void onRecordDeleted(String id) {
                manager.removeRecord(id);
                deleted = id;
            }

            @Override
            public void onRecordCreated(PeriodCycleInfo.CycleItem item) {
                manager.addRecord(item);
            }

            @Override
            public void onRecordUpdated(PeriodCycleInfo.CycleItem item) {
                manager.updateRecord(item);
            }
        };
    }
}
