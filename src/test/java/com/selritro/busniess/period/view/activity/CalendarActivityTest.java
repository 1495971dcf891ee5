/*
 * Drives CalendarActivity end to end. The server account holds a 28-day cycle and one period that
 * began 60 days ago. Once the shared calendar is enabled, a touch on today's cell in the month
 * list opens the bottom panel. A click in the panel then saves a period start on the server, and
 * the test waits until the calendar marks today as recorded.
 */
package com.selritro.busniess.period.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qsmm.backend.PeriodRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.period.PeriodTestAccount;
import com.selritro.busniess.period.cache.PeriodCalendarManager;
import com.selritro.busniess.period.util.DateUtil;
import com.selritro.busniess.period.view.widget.PeriodCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void oldCalendarStartsAPeriodFromTheBottomPanel() throws Exception {
        PeriodRoutes.Account account = PeriodTestAccount.login();
        account.body = new HashMap<>();
        account.body.put("phyCycle", "28");
        account.body.put("mensesCycle", "5");
        // Sixty days back, predicted periods start at days 28 and 56. The five-day one from day 56
        // runs through day 60, which is today.
        long seed = DateUtil.todayStartMillis() - 60 * DAY;
        Map<String, String> record = new HashMap<>();
        record.put("st", DateUtil.formatDate(seed));
        record.put("end", DateUtil.formatDate(seed + 4 * DAY));
        record.put("mensesId", "seed");
        account.records.add(record);

        ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class).setup();
        CalendarActivity activity = controller.get();
        PeriodTestAccount.await(() -> PeriodCalendarManager.getInstance().isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        View panel = activity.findViewById(R.id.am);
        // The panel stays hidden until a day is tapped.
        assertEquals(View.GONE, panel.getVisibility());

        // the current month is list item 6: tap today, the panel shows the day; start a period
        RecyclerView months = activity.findViewById(R.id.gm);
        // findViewByPosition returns null for an item that is not laid out, so this relies on item
        // 6 being on screen.
        PeriodCalendarView grid = months.getLayoutManager().findViewByPosition(6).findViewById(R.id.period_calendar);
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH);
        // (days + leading cells - 1) / 7 + 1 rounds the filled cells up to whole weeks, matching
        // the grid's row count.
        int rows = (DateUtil.getDaysInMonth(year, month) + DateUtil.getFirstWeekday(year, month) - 2) / 7 + 1;
        int cell = today.get(Calendar.DAY_OF_MONTH) - 1 + DateUtil.getFirstWeekday(year, month) - 1;
        // Centre of the cell from the grid's laid-out size: column cell % 7 and row cell / 7, each
        // offset by half a cell.
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7f, y = (cell / 7 + 0.5f) * grid.getHeight() / rows;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()),
                ((TextView) panel.findViewById(R.id.n1)).getText().toString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.gx).getVisibility());
        panel.findViewById(R.id.no).performClick();
        String todayKey = DateUtil.formatDate(DateUtil.todayStartMillis());
        // The new record is inserted ahead of the seed, at index 0.
        PeriodTestAccount.await(() -> account.records.size() == 2);
        assertEquals(todayKey, account.records.get(0).get("st"));
        // today was a predicted period day (rank 2); it becomes a recorded one
        PeriodTestAccount.await(() -> PeriodCalendarManager.getInstance().getDay(todayKey).getCycleRank() == 1);
        assertEquals(1, PeriodCalendarManager.getInstance().getDay(todayKey).getDateType());
        // Tears the activity down through pause and stop, in lifecycle order.
        controller.pause().stop().destroy();
    }
}
