/*
 * Covers MainActivity's bottom tabs and pager, the verify-code switch that hides the game tab, the
 * floating activity button, the double-back exit and the handling of permission results. setUp
 * starts the local backend, grants phone-state and storage permissions and marks consent as not
 * yet given. tearDown destroys whatever activity start() built, logs out and resets the dialog
 * flag and the verify-code switch, because all of these are static or preference state that later
 * tests read. start() launches the activity with an optional intent, then advances the main looper
 * 500 ms so that delayed start-up work has run.
 */
package com.selritro.busniess.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.base.business.UrlConstants;
import com.base.business.app.account.bean.AccountInfo;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.app.observer.AppObservable;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.utils.DialogStateFlags;
import com.qsmm.backend.BackendServer;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.selritro.busniess.main.startup.ActivityConfigManager;
import com.selritro.busniess.main.view.dialog.PermissionDialog;
import com.selritro.busniess.nativeh5.view.activity.CommonH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // With these granted, start-up has nothing to ask for; the permission-result test denies
        // phone state again on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a fresh install: consent not given yet
        PreferenceHelper.putBoolean2("key_show_privacy_policy", true);
    }

    @After
    public void tearDown() {
        // Guarded in case a test fails before start() has set the controller.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        DialogStateFlags.dialogShowing = false;
        // Turned back off so the next test sees the game tab again.
        PreferenceHelper.putBoolean2("polling_verify_code_onff", false);
    }

    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(500);
        return controller.get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void tabsMoveThePagerAndLeavingMakeMoneyShowsTheReminder() {
        MainActivity main = start(null);
        ViewPager pager = main.findViewById(R.id.pq);
        // cards: game, record, make-money, mine
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.jy).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.je).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Holding the previous latest dialog lets the check below prove that a new dialog was
        // created by leaving the make-money tab, not left over from start-up.
        Dialog before = ShadowDialog.getLatestDialog();
        main.findViewById(R.id.ji).performClick();
        assertEquals(3, pager.getCurrentItem());
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder != before && reminder.isShowing());
        main.findViewById(R.id.j6).performClick();
        assertEquals(0, pager.getCurrentItem());

        // a tab asked for by intent
        controller.newIntent(new Intent().putExtra("to_switch_page", "switch_page_mine"));
        assertEquals(3, pager.getCurrentItem());
        controller.newIntent(new Intent().putExtra("to_switch_page", "switch_page_record"));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void withTheVerifyCodeSwitchOnOnlyTheRecordTabShowsAsSelected() {
        PreferenceHelper.putBoolean2("polling_verify_code_onff", true);
        MainActivity main = start(null);
        // R.color.du is the colour of a tab that is not selected; the record tab's label (R.id.nx)
        // must show R.color.dv while the game tab's label (R.id.n7) shows du.
        int unselected = main.getResources().getColor(R.color.du);
        assertEquals(main.getResources().getColor(R.color.dv), ((TextView) main.findViewById(R.id.nx)).getCurrentTextColor());
        assertEquals(unselected, ((TextView) main.findViewById(R.id.n7)).getCurrentTextColor());
        // the switch going off brings the game tab back, not selected
        PreferenceHelper.putBoolean2("polling_verify_code_onff", false);
        // The activity re-reads the switch when this event arrives; 100 ms of looper time lets any
        // posted update run before the game tab is checked.
        AppObservable.getInstance().notifyEvent(23);
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.j6).getVisibility());
        assertEquals(unselected, ((TextView) main.findViewById(R.id.n7)).getCurrentTextColor());
    }

    @Test
    public void floatingButtonOpensTheActivityPageOnlyWhenLoggedIn() {
        MainActivity main = start(null);
        // No account has been saved yet, so the button must send the user to login instead of the
        // activity page.
        assertFalse(ExtendedDeviceInfo.isLoggedIn());
        main.findViewById(R.id.d0).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        saveAccount(true);
        // The parsed config supplies the page the button opens; once it is on and an account is
        // online, the click opens CommonH5Activity with that url as the "url" extra.
        ActivityConfigManager.getInstance().parseConfig("{\"img\":\"\",\"url\":\"https://127.0.0.1/hd.html\",\"onoff\":true}");
        main.findViewById(R.id.d0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://127.0.0.1/hd.html", page.getStringExtra("url"));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        MainActivity main = start(null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        ShadowToast.reset();
        // onKeyUp is called directly; the first press only shows the R.string.d1 warning toast.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.d1), ShadowToast.getTextOfLatestToast());

        // a second press after more than 2 s (wall clock) only warns again
        Thread.sleep(2100);
        ShadowToast.reset();
        main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.d1), ShadowToast.getTextOfLatestToast());

        // within 2 s it leaves: the task goes back (or, failing that, the process exits)
        ShadowToast.reset();
        // The guard is installed only around the third press and released in finally, so later
        // tests get the previous security manager back even if the press throws something else.
        ExitGuard guard = new ExitGuard();
        try {
            main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException expected) {
            // System.exit(0), kept from ending the test JVM
        } finally {
            guard.release();
        }
        // No toast on the third press shows that the leave path ran and the warning path did not.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void permissionResultsAskAgainOnDenialAndOpenTheTargetWhenGranted() {
        // The tag picks the page opened once permissions allow it; with 8, the page at the end is
        // CommonH5Activity at UrlConstants.WITHDRAWAL_URL.
        Intent intent = new Intent().putExtra("intent_tag", 8);
        // a user who has logged out, so that no visitor login starts
        saveAccount(false);
        // This overrides setUp's grant, so start-up has to ask and the target has to wait.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = start(intent);
        // the target waits for the permissions
        assertNull(shadowOf(main).getNextStartedActivity());

        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};
        // Both results are denied under request code 1000, which brings up the permission prompt
        // and still starts nothing.
        main.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof PermissionDialog && prompt.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // location may stay denied: the phone permission is enough to go on to the target
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        main.onRequestPermissionsResult(1000, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // assertSame shows that the second result put up no new prompt.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlConstants.WITHDRAWAL_URL, page.getStringExtra("url"));
    }

    private static void saveAccount(boolean online) {
        Map<Integer, LoginInfo> logins = new HashMap<>();
        logins.put(1, new LoginInfo());
        AccountInfo info = new AccountInfo(logins, 1);
        info.setAccid("start-tester");
        info.setOnLine(online);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(info, null);
    }

    /** Turns System.exit into a SecurityException while held. */
    @SuppressWarnings("removal")
    private static class ExitGuard extends SecurityManager {
        /**
         * Captured when the guard is created, before the constructor installs the guard, so
         * release can put back what was there.
         */
        private final SecurityManager previous = System.getSecurityManager();

        ExitGuard() {
            // Creating a guard installs it at once; every construction must be followed by
            // release.
            System.setSecurityManager(this);
        }

        @Override
        public void checkExit(int status) {
            // Makes the activity's System.exit throw back into the test's catch block instead of
            // stopping the JVM.
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(java.security.Permission perm) {
        }

        void release() {
            System.setSecurityManager(previous);
        }
    }
}
