/*
 * Checks the baby-stage panel inside the home record view. It covers the day pager around today,
 * paging and the back-to-today button, the news list and its reload, the title switch when
 * scrolled to the news, and the tip for a child over three years. Both tests seed the stage
 * through babyBornDaysAgo before building any view, and a later change to the stage is applied
 * only once an event is raised.
 */
package com.selritro.busniess.period.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.base.business.app.observer.AppObservable;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lifestages.common.bean.LifeStagesInfo;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.main.view.widget.ScrollListenerScrollView;
import com.selritro.busniess.period.PeriodTestAccount;
import com.selritro.common.view.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HomeBaoMaViewTest {

    @Test
    public void babyStageShowsTodaysBabyDayAndPagesOn() throws Exception {
        PeriodTestAccount.login();
        // Counting the birthday 44 days ago as day 1 makes today day 45.
        babyBornDaysAgo(44);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeRecordView record = new HomeRecordView(activity);
        activity.setContentView(record);
        shadowOf(Looper.getMainLooper()).idle();
        // onShow(true) after layout starts the load that fills the pager.
        record.onShow(true);
        HomeBaoMaView panel = record.findViewById(R.id.cs);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ViewPager pager = panel.findViewById(R.id.po);
        // the birthday is day 1, so today is day 45; it comes in the file of days 41 to 60; being near its start, days 21 to 40 are put
        // before it, and today's page moves along
        PeriodTestAccount.await(() -> pager.getAdapter().getCount() == 40);
        // Index 24 is day 45 counted from day 21 at index 0: 45 - 21 = 24.
        assertEquals(24, pager.getCurrentItem());
        assertTrue(pager.getAdapter().getPageTitle(24).toString().startsWith("1个月"));
        // p3 stays gone while today's page is the current one.
        assertEquals(View.GONE, panel.findViewById(R.id.p3).getVisibility());

        // paging near the end fetches days 61 to 80; "back to today" returns
        pager.setCurrentItem(37);
        // Page 37 of 40 is near the end, so 20 more days are appended and the count reaches 60;
        // today's index stays 24 because nothing is added before it.
        PeriodTestAccount.await(() -> pager.getAdapter().getCount() == 60);
        View today = panel.findViewById(R.id.p3);
        assertEquals(View.VISIBLE, today.getVisibility());
        today.performClick();
        assertEquals(24, pager.getCurrentItem());

        // the news stream below; event 29 empties it and the next showing loads it again
        PeriodTestAccount.await(() -> !panel.newsList.isEmpty());
        assertFalse(panel.newsList.isEmpty());
        AppObservable.getInstance().notifyEvent(29);
        // Event 29 clears the list synchronously, as the check right after notifying shows.
        assertTrue(panel.newsList.isEmpty());
        panel.onPageShown(false);
        PeriodTestAccount.await(() -> !panel.newsList.isEmpty());
        assertFalse(panel.newsList.isEmpty());

        // scrolled down to the news the tab switches to news mode; back closes it again
        shadowOf(Looper.getMainLooper()).idle();
        ScrollListenerScrollView scroll = record.findViewById(R.id.kp);
        // The list's top is relative to the panel, so adding the panel's top scrolls exactly to
        // where the news starts.
        scroll.scrollTo(0, panel.getTop() + panel.recyclerView.getTop());
        shadowOf(Looper.getMainLooper()).idle();
        TitleBar titleBar = record.findViewById(R.id.m6);
        assertEquals("今日资讯", ((TextView) titleBar.getTitleText()).getText().toString());
        // The first close leaves news mode and returns true, and the title goes back to the month;
        // a second close has nothing to close and returns false.
        assertTrue(record.closeRecordPanel());
        assertEquals(new SimpleDateFormat("yyyy.MM").format(new Date()), ((TextView) titleBar.getTitleText()).getText().toString());
        assertFalse(record.closeRecordPanel());

        // a birthday over three years back (event 27) empties the calendar, and the pager lays out
        babyBornDaysAgo(4 * 365);
        AppObservable.getInstance().notifyEvent(27);
        pager.measure(0, 0);
        assertEquals(0, pager.getAdapter().getCount());
        record.release();
    }

    @Test
    public void threeYearsTipIsShownAtMostOnceADay() throws Exception {
        PeriodTestAccount.login();
        babyBornDaysAgo(4 * 365);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeBaoMaView panel = new HomeBaoMaView(activity);
        // The first showing for a child past three years must open a dialog, otherwise dismissing
        // the latest dialog throws NullPointerException.
        panel.onPageShown(true);
        ShadowDialog.getLatestDialog().dismiss();
        // Resetting clears the shadow's record, so getLatestDialog returns null unless the second
        // showing opens another dialog.
        ShadowDialog.reset();
        panel.onPageShown(false);
        assertNull(ShadowDialog.getLatestDialog());
        // ih stays gone after the tip has been shown for the day.
        assertEquals(View.GONE, panel.findViewById(R.id.ih).getVisibility());
        // Detaches the panel's observer before the test ends.
        panel.unregisterObserver();
    }

    private static void babyBornDaysAgo(int days) {
        // The birthday is today's date moved back the given number of days, stored as yyyyMMdd
        // with STAGE_SECOND; 4 * 365 = 1460 days is over three years even with a leap day.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.DAY_OF_MONTH, -days);
        LifeStagesInfo stage = new LifeStagesInfo();
        stage.setStage(LifeStagesManager.STAGE_SECOND);
        stage.setBaby_birthday(new SimpleDateFormat("yyyyMMdd").format(birthday.getTime()));
        stage.setBaby_gender(LifeStagesManager.GENDER_BOY);
        LifeStagesManager.getInstance().setStagesInfo(stage);
    }
}
