/*
 * Walks PeriodDataSetActivity through a first set-up and then an update against the server
 * account. Opened with key_is_update_stages, it shows all four rows. Each row is clicked and its
 * picker confirmed as preselected. The shown values are read back, and the submit must store them
 * on the server, set stage 1 and give LifeStagesManager the period length. Opened again without
 * the extra, it fills its rows from the server and hides jq. The server body is emptied before
 * resubmitting to show the values are sent again.
 */
package com.selritro.busniess.period.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qsmm.backend.PeriodRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.period.PeriodTestAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PeriodDataSetActivityTest {

    @Test
    public void bodyDataIsCreatedFromTheStageChoiceThenUpdated() throws Exception {
        PeriodRoutes.Account account = PeriodTestAccount.login();

        // first set-up, opened from the stage chooser: all four rows, each taken from its picker
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeriodDataSetActivity.class)
                .putExtra("key_is_update_stages", true);
        Activity activity = Robolectric.buildActivity(PeriodDataSetActivity.class, intent).setup().get();
        // Waits until jq is visible, so all four rows are ready before any click.
        PeriodTestAccount.await(() -> activity.findViewById(R.id.jq).getVisibility() == View.VISIBLE);
        for (int row : new int[]{R.id.ir, R.id.jp, R.id.jr, R.id.jq}) {
            activity.findViewById(row).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.mx).performClick();
        }
        // The values are read from the screen rather than fixed, since each picker's preselection
        // decides them.
        String cycle = text(activity, R.id.ox), days = text(activity, R.id.oy), last = text(activity, R.id.oz);
        activity.findViewById(R.id.mr).performClick();
        PeriodTestAccount.await(activity::isFinishing);
        assertEquals(cycle, account.body.get("phyCycle"));
        assertEquals(days, account.body.get("mensesCycle"));
        // The screen shows the date with dashes, while the server keeps digits only.
        assertEquals(last.replace("-", ""), account.body.get("lastStDate"));
        // Only the length of the birthday is checked: eight digits.
        assertEquals(8, account.body.get("birthday").length());
        assertEquals("1", account.stage);
        assertEquals(LifeStagesManager.STAGE_FIRST, LifeStagesManager.getInstance().getCurrentStage());
        assertEquals(days, LifeStagesManager.getInstance().getStagesInfo().getMenses_duration());

        // opened again from the mine menu: the stored values are shown and sent back as an update
        Activity again = Robolectric.buildActivity(PeriodDataSetActivity.class).setup().get();
        PeriodTestAccount.await(() -> !text(again, R.id.ox).isEmpty());
        assertEquals(View.GONE, again.findViewById(R.id.jq).getVisibility());
        assertEquals(cycle, text(again, R.id.ox));
        assertEquals(last, text(again, R.id.oz));
        // Emptying the server body proves that the values checked below come from this second
        // submit.
        account.body.clear();
        again.findViewById(R.id.mr).performClick();
        PeriodTestAccount.await(again::isFinishing);
        assertEquals(cycle, account.body.get("phyCycle"));
        assertTrue(text(again, R.id.oq).matches("\\d+"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
