/*
 * Opens the personal center from settings and checks that it shows the logged-in account. The
 * intent captured from settings is the one used to build PersonalCenterActivity, so whatever it
 * carries reaches the center. The nickname, mobile and invite code shown must match the account
 * set up through MineTestAccount.
 */
package com.selritro.busniess.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.mine.MineTestAccount;
import com.selritro.busniess.mine.view.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    @Test
    public void settingsOpenThePersonalCenterWithTheAccount() throws Exception {
        MineTestAccount.start();
        MineTestAccount.login("center-user", "小红", 1);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        settings.findViewById(R.id.jt).performClick();
        // The started intent is taken off the settings shadow; only its target class name is
        // compared.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), next.getComponent().getClassName());

        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class, next).setup().get();
        assertEquals("小红", ((TextView) center.findViewById(R.id.pc_nickname)).getText().toString());
        assertEquals("13800000000", ((TextView) center.findViewById(R.id.pc_mobile)).getText().toString());
        assertEquals("INV11", ((TextView) center.findViewById(R.id.pc_invite_code)).getText().toString());
    }
}
