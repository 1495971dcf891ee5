/*
 * Runs the record tab end to end against the test account's period records. The calendar is loaded
 * from a seed period and today is tapped on its grid. A period is then started and deleted through
 * the day panel, and the month picker and title-bar buttons are exercised. Taps and wheel drags
 * are synthetic touch events; each server write is checked on account.records, while the derived
 * rank and type are read from PeriodCalendarManager after awaiting.
 */
package com.selritro.busniess.period.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.selritro.busniess.period.view.activity.PeriodTipsActivity;
import com.selritro.busniess.period.view.widget.loopview.LoopView;
import com.selritro.common.view.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeRecordViewTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void recordTabStartsAPeriodOnATappedDayAndDeletesIt() throws Exception {
        PeriodRoutes.Account account = PeriodTestAccount.login();
        account.body = new HashMap<>();
        account.body.put("phyCycle", "28");
        account.body.put("mensesCycle", "5");
        // A five-day seed period starting 60 days back gives the calendar its history, from
        // seedStart to seedStart + 4 days inclusive.
        long seedStart = DateUtil.todayStartMillis() - 60 * DAY;
        account.records.add(record(DateUtil.formatDate(seedStart), DateUtil.formatDate(seedStart + 4 * DAY), "seed"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeRecordView view = new HomeRecordView(activity);
        activity.setContentView(view);
        view.onShow(true);
        // The load is asynchronous; the grid can be tapped only after the manager reports enabled
        // and the looper has laid out the pages.
        PeriodTestAccount.await(() -> PeriodCalendarManager.getInstance().isEnabled());
        shadowOf(Looper.getMainLooper()).idle();

        TitleBar titleBar = view.findViewById(R.id.m6);
        assertEquals(new SimpleDateFormat("yyyy.MM").format(new Date()), ((TextView) titleBar.getTitleText()).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.jz).getVisibility());

        // today's month page: tap today on the grid, then "period started?" on the day panel
        RecyclerView pages = view.findViewById(R.id.ie);
        // Position 6 of the month list is the page the test treats as today's month.
        View page = pages.getLayoutManager().findViewByPosition(6);
        PeriodCalendarView grid = page.findViewById(R.id.period_calendar);
        CalendarDetailView panel = page.findViewById(R.id.pe);
        Calendar today = Calendar.getInstance();
        tap(grid, today);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.dw).getVisibility());
        String todayKey = DateUtil.formatDate(DateUtil.todayStartMillis());
        panel.findViewById(R.id.e2).performClick();
        // The new period makes the second record, and it is found at index 0, ahead of the seed.
        PeriodTestAccount.await(() -> account.records.size() == 2);
        assertEquals(todayKey, account.records.get(0).get("st"));
        // Rank 1 and date type 1 for today appear only once the calendar is rebuilt from the new
        // record, so they are awaited rather than read at once.
        PeriodTestAccount.await(() -> PeriodCalendarManager.getInstance().getDay(todayKey).getCycleRank() == 1);
        assertEquals(1, PeriodCalendarManager.getInstance().getDay(todayKey).getDateType());

        // the page is rebound: tap today again and switch the period off, which deletes it
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up again after idling, since the rebound page view and its panel replace the
        // references taken before.
        page = pages.getLayoutManager().findViewByPosition(6);
        tap(page.<PeriodCalendarView>findViewById(R.id.period_calendar), today);
        panel = page.findViewById(R.id.pe);
        // e2 is selected because today now starts a period; clicking it again deletes that period.
        assertTrue(panel.findViewById(R.id.e2).isSelected());
        panel.findViewById(R.id.e2).performClick();
        PeriodTestAccount.await(() -> account.records.size() == 1);
        // Only the seed record is left.
        assertEquals("seed", account.records.get(0).get("mensesId"));
        PeriodTestAccount.await(() -> PeriodCalendarManager.getInstance().getDay(todayKey).getCycleRank() != 1);
        assertTrue(PeriodCalendarManager.getInstance().getDay(todayKey).getCycleRank() != 1);

        // the month picker jumps to a neighbouring month; "today" jumps back
        int step = today.get(Calendar.MONTH) <= Calendar.FEBRUARY ? 2 : -2;
        titleBar.findViewById(R.id.oe).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        LoopView months = picker.findViewById(R.id.h9);
        // A negative step drags downward; the product is taken before the division, so a height of
        // 700 with step -2 gives a drag of -200 px.
        drag(months, step * months.getMeasuredHeight() / 7);
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.mx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Calendar shown = Calendar.getInstance();
        shown.add(Calendar.MONTH, step);
        assertEquals(new SimpleDateFormat("yyyy.MM").format(shown.getTime()), ((TextView) titleBar.getTitleText()).getText().toString());
        // oc brings the title back to the current month.
        titleBar.findViewById(R.id.oc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("yyyy.MM").format(new Date()), ((TextView) titleBar.getTitleText()).getText().toString());

        // the tips button opens the tips screen
        titleBar.findViewById(R.id.h2).performClick();
        assertEquals(PeriodTipsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view.release();
    }

    private static void tap(PeriodCalendarView grid, Calendar day) {
        int year = day.get(Calendar.YEAR), month = day.get(Calendar.MONTH);
        // rows is the grid row of the last day plus one: a 31-day month with first weekday 3 gives
        // (31 + 3 - 2) / 7 + 1 = 5.
        int rows = (DateUtil.getDaysInMonth(year, month) + DateUtil.getFirstWeekday(year, month) - 2) / 7 + 1;
        // cell is the zero-based grid index: in that month, day 15 is 14 + 2 = 16, which is column
        // 2 of row 2.
        int cell = day.get(Calendar.DAY_OF_MONTH) - 1 + DateUtil.getFirstWeekday(year, month) - 1;
        // The touch lands in the middle of its cell: for day 15, x = 2.5 * width / 7 and y = 2.5 *
        // height / 5.
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7f, y = (cell / 7 + 0.5f) * grid.getHeight() / rows;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same time and point make a plain tap with no movement.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A slow drag (longer than the touch slop), so the wheel scrolls without flinging. */
    private static void drag(LoopView wheel, int up) {
        float x = 10, y = 200;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2500, MotionEvent.ACTION_MOVE, x, y - up / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_MOVE, x, y - up, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10000, MotionEvent.ACTION_UP, x, y - up, 0));
    }

    /**
     * Builds one record in the map form the test account stores, with st, end and mensesId keys.
     */
    private static Map<String, String> record(String st, String end, String id) {
        Map<String, String> record = new HashMap<>();
        record.put("st", st);
        record.put("end", end);
        record.put("mensesId", id);
        return record;
    }
}
