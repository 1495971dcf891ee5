/*
 * Checks that syncStage sends the chosen stage for the logged-in test account. The callback sets
 * synced, await polls until it is set, and the account then shows stage "2" for STAGE_SECOND.
 */
package com.selritro.busniess.lifestages.common.store;

import static org.junit.Assert.assertEquals;

import com.qsmm.backend.PeriodRoutes;
import com.selritro.busniess.period.PeriodTestAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifeStagesManagerTest {

    /**
     * Kept as a field so the callback lambda can set it.
     */
    private boolean synced;

    @Test
    public void stageIsSentToTheServer() throws Exception {
        PeriodRoutes.Account account = PeriodTestAccount.login();
        LifeStagesManager.getInstance().syncStage(LifeStagesManager.STAGE_SECOND, () -> synced = true);
        PeriodTestAccount.await(() -> synced);
        assertEquals("2", account.stage);
    }
}
