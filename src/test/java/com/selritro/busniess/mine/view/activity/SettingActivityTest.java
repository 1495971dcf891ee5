/*
 * Drives SettingActivity under Robolectric after MineTestAccount.start(), with or without a
 * logged-in account, and checks each setting row by tapping it. Before every tap the clock moves a
 * second on, so the time since ClickGuard's last recorded tap keeps growing. Confirmations are
 * answered by tapping the latest dialog's base_dialog_right button. The tests cover logging out,
 * the version line, the clipboard row, the calendar reminder switch, clearing the cache folder and
 * the update check fed by PollingManager.
 */
package com.selritro.busniess.mine.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.common.storage.PreferenceHelper;
import com.qsmm.taxingqiu.R;
import com.qsmm.backend.PollingRoutes;
import com.selritro.busniess.mine.MineTestAccount;
import com.selritro.busniess.polling.PollingManager;
import com.selritro.busniess.polling.PollingTestTasks;
import com.selritro.common.calendar.CalendarHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logoutAfterConfirmLeavesTheAppLoggedOut() throws Exception {
        MineTestAccount.start();
        MineTestAccount.login("setting-user", "小红", 1);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        TextView logout = activity.findViewById(R.id.n6);
        // With platform 1 this row is enabled; the second test shows that platform 0 disables it.
        assertTrue(logout.isEnabled());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        logout.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Only this confirmation logs out; after it the activity is also finishing.
        confirm.findViewById(R.id.base_dialog_right).performClick();
        assertFalse(ExtendedDeviceInfo.isLoggedIn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void versionLineShowsTheVersionAndFeedbackCopiesTheContactAndGuestsCannotLogOut() throws Exception {
        MineTestAccount.start();
        // Platform 0 is the login the test expects to leave R.id.n6 disabled.
        MineTestAccount.login("setting-guest", "游客", 0);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // The expected text is the fixed prefix plus string resource b6, so the assertion follows
        // whatever b6 holds.
        assertEquals("当前版本 " + activity.getString(R.string.b6),
                ((TextView) activity.findViewById(R.id.mo)).getText().toString());
        assertFalse(activity.findViewById(R.id.n6).isEnabled());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.j3).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping R.id.j3 puts string hc on the clipboard as its first item; if nothing was
        // copied, getPrimaryClip() is null and this line fails with a NullPointerException.
        assertEquals(activity.getString(R.string.hc), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reminderTurnsOnOnlyWithTheCalendarPermission() throws Exception {
        MineTestAccount.start();
        MineTestAccount.login("setting-reminder", "小红", 1);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        View row = activity.findViewById(R.id.iy);
        assertEquals(View.VISIBLE, row.getVisibility());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.ei).performClick();
        // getBoolean2 defaults to false, so this holds whether false was written or nothing was;
        // the row R.id.iy stays visible either way.
        assertFalse(PreferenceHelper.getBoolean2("key_calendar_reminder", false));
        assertEquals(View.VISIBLE, row.getVisibility());

        // Granting the permissions on the application's shadow makes the next tap succeed: the
        // preference turns true and the row hides.
        shadowOf(activity.getApplication()).grantPermissions(CalendarHelper.PERMISSIONS);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.ei).performClick();
        assertTrue(PreferenceHelper.getBoolean2("key_calendar_reminder", false));
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void clearingTheCacheAfterConfirmDeletesTheInviteCodeFolder() throws Exception {
        MineTestAccount.start();
        // Storage must be mounted before the activity is set up, because the size is already shown
        // right after setup.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "txq_invite_code");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "code"))) {
            // 2048 zero bytes give the expected size: 2048 / 1024 = 2, shown with two decimals as
            // "2.00KB".
            out.write(new byte[2048]);
        }
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        TextView size = activity.findViewById(R.id.mt);
        assertEquals("2.00KB", size.getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.j1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right).performClick();
        assertFalse(folder.exists());
        // After deletion the size text is emptied rather than showing a zero size.
        assertEquals("", size.getText().toString());
    }

    @Test
    public void checkForUpdateShowsAPolledNewerVersionAndOpensItsAddressAndAnOlderOneToasts() throws Exception {
        MineTestAccount.start();
        // PollingTestTasks is reset here and again in finally, so it is reset even when an
        // assertion fails.
        PollingTestTasks.reset();
        try {
            String url = "https://127.0.0.1:18443/download/app.apk";
            PollingRoutes.set("android_software_update",
                    new JSONObject().put("version", 2).put("text", "日历修复").put("url", url));
            PollingManager.start();
            // Waits until the polled answer is saved under key_update_app_info; the empty default
            // cannot contain app.apk, so the check passes only once the poll has stored it.
            MineTestAccount.await(() -> PreferenceHelper.getString2("key_update_app_info", "").contains("app.apk"));
            SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // The tap reads the saved update info: version 2 is newer, so a dialog shows the saved
            // text.
            activity.findViewById(R.id.j0).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("日历修复", ((TextView) dialog.findViewById(R.id.base_dialog_message)).getText().toString());
            dialog.findViewById(R.id.base_dialog_right).performClick();
            // The confirm button starts an ACTION_VIEW intent for the saved url and dismisses the
            // dialog.
            Intent open = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(url, open.getDataString());
            assertFalse(dialog.isShowing());

            // the app's own version code is 1: the same is no update
            PreferenceHelper.putString2("key_update_app_info",
                    new JSONObject().put("version", 1).put("text", "旧版").put("url", url).toString());
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            activity.findViewById(R.id.j0).performClick();
            assertEquals(activity.getString(R.string.update_no_new_version), ShadowToast.getTextOfLatestToast());
            // No new dialog is created: the latest is still the one from the first tap.
            assertEquals(dialog, ShadowDialog.getLatestDialog());
        } finally {
            PollingTestTasks.reset();
        }
    }
}
