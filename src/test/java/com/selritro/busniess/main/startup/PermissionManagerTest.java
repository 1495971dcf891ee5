/*
 * Drives MainActivity from a first launch through privacy consent to the runtime permission
 * request, then launches it again to check that consent is remembered. setUp resets static state
 * that outlives a test so each run starts as a fresh install: the click guard's last click, the
 * consent preference and the shared dialog flag. start() builds and sets up the activity, then
 * advances the main looper so that work MainActivity posts with a delay, such as the consent
 * dialog, has run. The single test depends on order: the disagree tap comes before the agree tap,
 * and the second start reads the preference that the agree tap wrote.
 */
package com.selritro.busniess.main.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.base.business.common.storage.PreferenceHelper;
import com.base.business.utils.DialogStateFlags;
import com.base.lib.common.utils.ClickGuard;
import com.qsmm.backend.BackendServer;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.main.view.activity.MainActivity;
import com.selritro.busniess.main.view.dialog.PrivacyPolicyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // the click guard keeps its last click across tests; start each test with a free click
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        // The field is private and static, so it is opened by reflection and set with a null
        // target.
        last.setAccessible(true);
        last.setLong(null, -500);
        // a fresh install: consent not given yet
        PreferenceHelper.putBoolean2("key_show_privacy_policy", true);
        DialogStateFlags.dialogShowing = false;
    }

    @After
    public void tearDown() {
        // The test already destroyed its first activity; start() then replaced controller, so this
        // destroys the one from the second launch.
        controller.pause().stop().destroy();
        DialogStateFlags.dialogShowing = false;
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(400);
        return controller.get();
    }

    private static void idle(long ms) {
        // idleFor moves the paused main looper's clock forward and runs every task due within that
        // span, so delayed posts run at once without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void consentIsAskedUntilAgreedThenPermissionsWithLocationAreRequested() {
        MainActivity main = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog && dialog.isShowing());
        assertEquals("她星球隐私保护指引", ((TextView) dialog.findViewById(R.id.ns)).getText().toString());

        // disagree: a toast, the dialog stays, nothing is requested
        ShadowToast.reset();
        dialog.findViewById(R.id.n5).performClick();
        assertTrue(ShadowToast.showedToast("您需要同意隐私政策才能使用她星球"));
        assertTrue(dialog.isShowing());
        // The default of true means a missing key would also read as not agreed; together with the
        // dialog still showing, this checks that the disagree path wrote nothing.
        assertTrue(PreferenceHelper.getBoolean2("key_show_privacy_policy", true));
        assertNull(shadowOf(main).getLastRequestedPermission());

        // agree: the dialog goes, the missing permissions and location are asked for with code 1000
        idle(600);
        dialog.findViewById(R.id.mp).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PreferenceHelper.getBoolean2("key_show_privacy_policy", true));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        // assertArrayEquals also checks order: phone state first, then fine and coarse location.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                request.requestedPermissions);
        // The first activity is torn down here because start() overwrites controller and tearDown
        // would only reach the new one.
        controller.pause().stop().destroy();

        // next start: no consent dialog, only the missing permissions, without location
        main = start();
        // The latest dialog may still be the dismissed consent dialog from the first launch, so
        // only a PrivacyPolicyDialog that is showing counts as a failure.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyPolicyDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // Phone state was never granted, so it is asked for again, but location is left out on
        // this launch.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }
}
