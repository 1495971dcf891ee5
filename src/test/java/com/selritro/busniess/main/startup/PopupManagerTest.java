/*
 * Exercises PopupManager against a local BackendServer. It covers loading a newcomer's mission
 * status into a per-account preference cache, showing the newcomer red packet dialog, claiming its
 * reward once, and holding that dialog back while the permission prompt is up. setUp saves a fixed
 * online account and resets the server routes, the click guard, the static dialog flags and the
 * cached status, so each test starts with nothing cached. tearDown logs out and clears the flags
 * again. Server replies arrive on other threads, so the tests poll with await rather than only
 * idling the looper.
 */
package com.selritro.busniess.main.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.base.business.app.account.bean.AccountInfo;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.utils.DialogStateFlags;
import com.base.lib.common.utils.ClickGuard;
import com.qsmm.backend.BackendServer;
import com.qsmm.backend.StartRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.main.view.dialog.PermissionDialog;
import com.selritro.common.view.widget.dialog.NewcomerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {

    /**
     * Serves both as the saved account's id and as the suffix of the status cache key, so
     * cachedStatus reads the entry PopupManager writes for this account.
     */
    private static final String ACCID = "popup-tester";
    /**
     * These paths key BackendServer's log of received requests; the tests count entries to see how
     * often the client asked for the status and for a claim.
     */
    private static final String LIST = "/taskcenter/hplanet/api/getlist/missionlist/v1";
    private static final String CONFIRM = "/taskcenter/hplanet/api/confirm/normalMission/v1";

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        StartRoutes.reset();
        Map<Integer, LoginInfo> logins = new HashMap<>();
        logins.put(1, new LoginInfo());
        AccountInfo info = new AccountInfo(logins, 1);
        // One LoginInfo under key 1, marked online; tearDown's logout undoes this for the next
        // test.
        info.setAccid(ACCID);
        info.setOnLine(true);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(info, null);
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -500);
        DialogStateFlags.dialogShowing = false;
        DialogStateFlags.newcomerShown = false;
        DialogStateFlags.permissionDialogShowing = false;
        // Without this removal, a status cached by an earlier test would let loadNewUserStatus
        // skip the server.
        PreferenceHelper.remove2("new_user_dialog_cache" + ACCID);
    }

    @After
    public void tearDown() {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        DialogStateFlags.dialogShowing = false;
        DialogStateFlags.newcomerShown = false;
        DialogStateFlags.permissionDialogShowing = false;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Each round runs pending main-looper tasks and then sleeps 10 ms of real time, so a
        // condition gets about 5 s; the final assert turns a timeout into a failure.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private static String cachedStatus() {
        // An empty string means nothing has been cached yet; the tests wait for "0" after loading
        // and expect "2" after a successful claim.
        return PreferenceHelper.getString2("new_user_dialog_cache" + ACCID, "");
    }

    @Test
    public void newcomerStatusIsAskedOnceThenReadFromItsCacheAndTheRewardIsClaimedOnce() throws Exception {
        // Taken as a baseline so the later check counts only requests made by this test.
        int asked = BackendServer.received(LIST).size();
        PopupManager manager = new PopupManager();
        manager.loadNewUserStatus();
        await(() -> "0".equals(cachedStatus()));

        // an open newcomer mission: the red packet shows
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        manager.showPopups(activity);
        // Gives showPopups 300 ms of looper time to put its dialog up before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewcomerDialog && dialog.isShowing());
        assertTrue(DialogStateFlags.newcomerShown);

        // tapping the cover claims the reward and shows it; the mission is done from then on
        dialog.findViewById(R.id.fm).performClick();
        final TextView reward = dialog.findViewById(R.id.nh);
        // The reward text is filled in only after the confirm request returns on another thread,
        // so the test waits until it equals StartRoutes.REWARD; by then the cache holds "2".
        await(() -> String.valueOf(StartRoutes.REWARD).equals(reward.getText().toString()));
        assertEquals("2", cachedStatus());

        // the next start reads the cached status and asks the server no more
        new PopupManager().loadNewUserStatus();
        // Real time lets any background request reach the server before the count is checked; idle
        // then runs any callback that was posted.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked + 1, BackendServer.received(LIST).size());

        // a second claim is refused ("-1"): no reward is handed out
        final int confirms = BackendServer.received(CONFIRM).size();
        final String[] got = new String[1];
        // The old manager sends one more confirm request, and the callback stores whatever content
        // it is handed.
        manager.claimNewUserReward(content -> got[0] = content);
        await(() -> BackendServer.received(CONFIRM).size() == confirms + 1);
        // The pause and idle give a late callback time to land, so a null result here means no
        // reward was handed over.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, got[0]);
        assertEquals("2", cachedStatus());
        // The dialog is closed before its activity is destroyed.
        dialog.dismiss();
        screen.pause().stop().destroy();
    }

    @Test
    public void theRedPacketWaitsWhileThePermissionPromptShows() throws Exception {
        PopupManager manager = new PopupManager();
        manager.loadNewUserStatus();
        await(() -> "0".equals(cachedStatus()));
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();

        // The permission prompt goes up first; showPopups must leave it as the latest dialog and
        // must not set newcomerShown.
        PermissionManager.showPermissionDialog(activity);
        Dialog prompt = ShadowDialog.getLatestDialog();
        manager.showPopups(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(prompt instanceof PermissionDialog && prompt == ShadowDialog.getLatestDialog());
        assertFalse(DialogStateFlags.newcomerShown);

        // once the prompt is confirmed away, the red packet may show
        prompt.findViewById(R.id.mw).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        manager.showPopups(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewcomerDialog);
        ShadowDialog.getLatestDialog().dismiss();
        screen.pause().stop().destroy();
    }
}
