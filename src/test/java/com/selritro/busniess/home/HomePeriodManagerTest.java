/*
 * Checks that HomePeriodManager, refreshed against a logged-in test account, places today in the
 * cycle using the account's cycle settings and period record. A second check confirms that
 * PeriodInfo with a point set survives Java serialization. The first test fills account fields,
 * calls refresh, and waits for onPeriodLoaded; it then reads today's day info and the stored
 * records back from the manager.
 */
package com.selritro.busniess.home;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import com.qsmm.backend.PeriodRoutes;
import com.selritro.busniess.home.bean.PeriodInfo;
import com.selritro.busniess.period.PeriodTestAccount;
import com.selritro.busniess.period.bean.PeriodDayInfo;
import com.selritro.busniess.period.bean.PeriodSummary;
import com.selritro.busniess.period.loader.PeriodHistoryLoader;
import com.selritro.busniess.period.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomePeriodManagerTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private PeriodSummary summary;

    @Test
    public void refreshGivesTodaysPlaceInTheCycle() throws Exception {
        PeriodRoutes.Account account = PeriodTestAccount.login();
        account.body = new HashMap<>();
        // The account body gives a 28-day cycle and a 5-day period, both as strings.
        account.body.put("phyCycle", "28");
        account.body.put("mensesCycle", "5");
        Map<String, String> record = new HashMap<>();
        // The period runs from two days before today to three days after. Counting its start as
        // day 1, yesterday is day 2 and today is day 3.
        record.put("st", DateUtil.formatDate(DateUtil.todayStartMillis() - 2 * DAY));
        record.put("end", DateUtil.formatDate(DateUtil.todayStartMillis() + 3 * DAY));
        record.put("mensesId", "7");
        account.records.add(record);

        HomePeriodManager.getInstance().refresh(false, new HomePeriodManager.PeriodCallback() {
            @Override
            public void onNoPeriod() {
            }

            @Override
            public void onPeriodLoaded(PeriodSummary result) {
                summary = result;
            }

            @Override
            public void onError() {
            }
        });
        // Only onPeriodLoaded sets summary; the other two callbacks leave it null and the wait
        // does not end early.
        PeriodTestAccount.await(() -> summary != null);
        PeriodDayInfo today = HomePeriodManager.getInstance().getTodayPeriod();
        // the third day of the period; the H5 page gets status 1 (in period)
        assertEquals(3, today.getCycleDay());
        assertEquals(1, PeriodHistoryLoader.periodStateCode(today));
        assertEquals("7", HomePeriodManager.getInstance().getPeriodRecords().get(0).getMensesId());
    }

    @Test
    public void periodInfoWithItsPointCanBePassedOn() throws Exception {
        PeriodInfo info = new PeriodInfo();
        info.setPeriodPrompt("经期第1天");
        info.setPointF(new PointF(1, 2));
        // writeObject throws NotSerializableException if PeriodInfo or any field it holds cannot
        // be serialized. The test passes simply by not throwing.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(info);
    }
}
