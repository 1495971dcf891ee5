/*
 * Takes the day detail panel through three stages: a logged-out bind, a login that builds the
 * period calendar, and the life of a love mark on a past day. The panel's state is read back
 * through the shared PeriodDataCache, keyed by the day's formatted title, and through a listener
 * that counts change callbacks. The option wheel and the confirmation appear as dialogs, taken
 * from ShadowDialog in the order they open.
 */
package com.selritro.busniess.period.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.base.business.AppContext;
import com.base.business.app.account.manager.AccountManager;
import com.qsmm.backend.PeriodRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.selritro.busniess.period.PeriodTestAccount;
import com.selritro.busniess.period.bean.PeriodCycleInfo;
import com.selritro.busniess.period.bean.PeriodRecord;
import com.selritro.busniess.period.cache.PeriodCalendarManager;
import com.selritro.busniess.period.cache.PeriodDataCache;
import com.selritro.busniess.period.callback.PeriodResultListener;
import com.selritro.busniess.period.loader.PeriodHistoryLoader;
import com.selritro.busniess.period.util.DateUtil;
import com.selritro.busniess.period.view.widget.loopview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CalendarDetailViewTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Counts calls of the love-record listener, starting at zero for each test instance.
     */
    private int changes;

    @Test
    public void loveMarkIsSetWithItsOptionAndRemovedAfterConfirming() throws Exception {
        // The application context is installed and the account logged out before the panel exists,
        // so the first bind sees no user.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarDetailView panel = new CalendarDetailView(activity);
        panel.setOnLoveRecordChangedListener(() -> changes++);
        PeriodRecord day = new PeriodRecord();
        // Ten whole days before the start of today, so the day is in the past; its title is the
        // formatted date that later serves as the cache key.
        day.setTimestamp(DateUtil.todayStartMillis() - 10 * DAY);
        day.setTitle(DateUtil.formatDate(day.getTimestamp()));

        // logged out: the prompt, and its button leads to the login screen
        panel.bindDay(day);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.dz).getVisibility());
        assertEquals(activity.getString(R.string.gs), text(panel, R.id.e8));
        panel.findViewById(R.id.e6).performClick();
        // getNextStartedActivity takes the launched intent off the shadow's queue and returns its
        // target for comparison by class name.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PeriodRoutes.Account account = PeriodTestAccount.login();
        // A fresh body with a 28-day cycle and a 5-day period gives the calendar the lengths it
        // builds from.
        account.body = new HashMap<>();
        account.body.put("phyCycle", "28");
        account.body.put("mensesCycle", "5");
        PeriodHistoryLoader.loadPeriodHistory(new PeriodResultListener() {
            @Override
            public void onResult(PeriodCycleInfo info) {
                // The calendar is built in the result callback; nothing here depends on onFinish.
                PeriodCalendarManager.getInstance().buildCalendar(info);
            }

            @Override
            public void onFinish() {
            }
        });
        // History loads asynchronously, so the test polls until the manager reports the calendar
        // enabled before binding again.
        PeriodTestAccount.await(() -> PeriodCalendarManager.getInstance().isEnabled());

        // a past day: switch the love mark on, then pick the third option for it
        panel.bindDay(day);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.dw).getVisibility());
        panel.findViewById(R.id.e0).performClick();
        // Switching the mark on writes the day's title into the cache and fires the listener
        // exactly once.
        assertTrue(PeriodDataCache.getInstance().contains(day.getTitle()));
        assertEquals(1, changes);
        panel.findViewById(R.id.dy).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // Idled so the option dialog lays out and its wheel has a measured height to drag against.
        shadowOf(Looper.getMainLooper()).idle();
        LoopView wheel = options.findViewById(R.id.h9);
        // Two rows up, a row being a seventh of the wheel height; after mx the panel's e1 must
        // carry the ej string.
        drag(wheel, 2 * wheel.getMeasuredHeight() / 7);
        options.findViewById(R.id.mx).performClick();
        assertEquals(activity.getString(R.string.ej), text(panel, R.id.e1));

        // switching it off asks first; only the confirmation removes it
        panel.findViewById(R.id.e0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The left button of the confirm dialog declines, so the day stays in the cache.
        confirm.findViewById(R.id.base_dialog_left).performClick();
        assertTrue(PeriodDataCache.getInstance().contains(day.getTitle()));
        panel.findViewById(R.id.e0).performClick();
        // A second tap opens a fresh confirm dialog; its right button removes the day and hides
        // dy.
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right).performClick();
        assertFalse(PeriodDataCache.getInstance().contains(day.getTitle()));
        assertEquals(View.GONE, panel.findViewById(R.id.dy).getVisibility());
    }

    private static String text(View view, int id) {
        // Casts the found view to TextView, so an id that belongs to another view type fails with
        // ClassCastException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A slow drag (longer than the touch slop), so the wheel scrolls without flinging. */
    private static void drag(LoopView wheel, int up) {
        // The finger goes down at y = 200, is halfway at 2.5 s and at full distance at 5 s, then
        // lifts in place at 10 s, so the lift carries almost no speed.
        float x = 10, y = 200;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2500, MotionEvent.ACTION_MOVE, x, y - up / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_MOVE, x, y - up, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10000, MotionEvent.ACTION_UP, x, y - up, 0));
    }
}
