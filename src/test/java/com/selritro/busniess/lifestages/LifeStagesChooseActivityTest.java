/*
 * Checks the life-stage choice. On the chooser, the period card opens PeriodDataSetActivity with
 * the update flag set, and the baby card opens BabyDataSetActivity. The baby form takes its
 * birthday from the picker dialog and refuses to submit without a gender. Once girl is chosen, the
 * stage is saved as "2" on the server and locally, with today's birthday. The second test checks
 * that BabyBirthdayPickerDialog keeps the day valid when the year wheel leaves a leap year.
 */
package com.selritro.busniess.lifestages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.qsmm.backend.PeriodRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lifestages.babymami.view.BabyDataSetActivity;
import com.selritro.busniess.lifestages.babymami.view.picker.BabyBirthdayPickerDialog;
import com.selritro.busniess.lifestages.common.bean.LifeStagesInfo;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.period.PeriodTestAccount;
import com.selritro.busniess.period.view.activity.PeriodDataSetActivity;
import com.selritro.busniess.period.view.dialog.PeriodDatePickerDialogTest;
import com.selritro.busniess.period.view.widget.loopview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LifeStagesChooseActivityTest {

    @Test
    public void choosingTheBabyStageSavesBirthdayAndGender() throws Exception {
        PeriodRoutes.Account account = PeriodTestAccount.login();

        // the period card leads to the body-data form, the baby card to the baby form
        Activity chooser = Robolectric.buildActivity(LifeStagesChooseActivity.class).setup().get();
        chooser.findViewById(R.id.life_stages_period).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PeriodDataSetActivity.class.getName(), next.getComponent().getClassName());
        // The form is expected to receive key_is_update_stages as true; false is only the default
        // when the extra is missing.
        assertTrue(next.getBooleanExtra("key_is_update_stages", false));
        // Each card is tried on a freshly built chooser, so the intent popped by
        // getNextStartedActivity comes from that one click.
        chooser = Robolectric.buildActivity(LifeStagesChooseActivity.class).setup().get();
        chooser.findViewById(R.id.life_stages_baby).performClick();
        next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(BabyDataSetActivity.class.getName(), next.getComponent().getClassName());

        // The form is started with the chooser's intent, so it gets the extras the chooser set.
        Activity form = Robolectric.buildActivity(BabyDataSetActivity.class, next).setup().get();
        form.findViewById(R.id.baby_birthday_row).performClick();
        // Opens the birthday picker and confirms it with the wheels untouched; the check against
        // today's date below shows that this keeps the picker's initial date.
        ShadowDialog.getLatestDialog().findViewById(R.id.mx).performClick();
        // no gender chosen yet: refused with a message, nothing sent
        form.findViewById(R.id.baby_submit).performClick();
        assertEquals("宝宝性别不能为空", ShadowToast.getTextOfLatestToast());
        // The refused form stays open, so it is not finishing.
        assertFalse(form.isFinishing());

        form.findViewById(R.id.baby_gender_girl).performClick();
        form.findViewById(R.id.baby_submit).performClick();
        // Finishing marks the submit as accepted; the server record and LifeStagesManager are read
        // only after that.
        PeriodTestAccount.await(form::isFinishing);
        assertEquals("2", account.stage);
        LifeStagesInfo info = LifeStagesManager.getInstance().getStagesInfo();
        assertEquals(LifeStagesManager.STAGE_SECOND, LifeStagesManager.getInstance().getCurrentStage());
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), info.getBaby_birthday());
        assertEquals(LifeStagesManager.GENDER_GIRL, info.getBaby_gender());
    }

    /**
     * Kept as a field because the lambda below cannot assign to a local variable.
     */
    private String chosen;

    @Test
    public void birthdayDaysFollowTheYearWheel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BabyBirthdayPickerDialog picker = new BabyBirthdayPickerDialog(activity);
        picker.setOnSelectListener((type, value) -> chosen = value);
        // 29 February of a leap year, then the year wheel moves on to a common year
        picker.showWithType(1, "2020-02-29").show();
        shadowOf(Looper.getMainLooper()).idle();
        // a slow drag two rows up
        LoopView years = picker.findViewById(R.id.h7);
        PeriodDatePickerDialogTest.drag(years, 2 * (years.getMeasuredHeight() / 7));
        // Idling lets the wheel settle and the day be adjusted before confirming. 2022 is not a
        // leap year, so 29 February becomes 28 February.
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.mx).performClick();
        assertEquals("2022-02-28", chosen);
    }
}
