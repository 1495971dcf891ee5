/*
 * Round-trips body data through PeriodBodyManager. On a fresh account the first fetch reports the
 * not-set status. Submitting the four form fields stores them on the server and opens a period
 * record. A second fetch then reports the set status with the stored values.
 */
package com.selritro.busniess.period.api;

import static org.junit.Assert.assertEquals;

import com.qsmm.backend.PeriodRoutes;
import com.selritro.busniess.period.PeriodTestAccount;
import com.selritro.busniess.period.bean.PeriodBodyInfo;
import com.selritro.busniess.period.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PeriodBodyManagerTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private PeriodBodyInfo body;
    private boolean submitted;

    @Test
    public void bodyDataIsFetchedThenSubmittedAndStored() throws Exception {
        PeriodRoutes.Account account = PeriodTestAccount.login();
        // The result arrives through the main looper, so body stays null until await idles it.
        new PeriodBodyManager().fetchBodyInfo(info -> body = info);
        PeriodTestAccount.await(() -> body != null);
        assertEquals(PeriodBodyInfo.BODY_STATUS_NOT_SET, body.getBodyInfoStatus());

        // Three days before today, formatted as DateUtil formats record dates, so it can be
        // compared with the record's st field.
        String lastStart = DateUtil.formatDate(DateUtil.todayStartMillis() - 3 * DAY);
        Map<String, String> form = new HashMap<>();
        form.put("birthday", "19950101");
        form.put("phyCycle", "30");
        form.put("mensesCycle", "6");
        form.put("lastStDate", lastStart);
        new PeriodBodyManager().submitPeriodData(form, () -> submitted = true, false);
        PeriodTestAccount.await(() -> submitted);
        assertEquals("30", account.body.get("phyCycle"));
        // the last start date opens the first period record
        assertEquals(lastStart, account.records.get(0).get("st"));

        // Reset so the wait below ends only on the second fetch, not on the first result.
        body = null;
        new PeriodBodyManager().fetchBodyInfo(info -> body = info);
        PeriodTestAccount.await(() -> body != null);
        assertEquals(PeriodBodyInfo.BODY_STATUS_SET, body.getBodyInfoStatus());
        assertEquals("6", body.getMensesCycle());
        assertEquals("19950101", body.getBirthday());
    }
}
