/*
 * Exercises PageRouter.openWithGoWhere on both sides of the main-screen check. Before MainActivity
 * exists, every target relaunches WelcomeActivity with the target in its extras. Once the main
 * screen runs, page targets open CommonH5Activity directly. Starts are read one at a time from the
 * application's shadow queue, so each call is followed by one next(), and leftovers must be
 * drained before the second half.
 */
package com.selritro.common.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.base.business.UrlConstants;
import com.base.business.utils.DialogStateFlags;
import com.qsmm.backend.BackendServer;
import com.selritro.busniess.main.view.activity.MainActivity;
import com.selritro.busniess.nativeh5.view.activity.CommonH5Activity;
import com.selritro.busniess.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PageRouterTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Pops the oldest activity start recorded on the application, or null when none is left.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void goWhereRelaunchesTheAppUntilTheMainScreenIsOpenThenOpensThePage() {
        assertFalse(PageRouter.isMainActivityOpen());
        // a page target goes through the launcher, which forwards it to the main screen
        PageRouter.openWithGoWhere(app, "", "4");
        Intent relaunch = next();
        assertEquals(WelcomeActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(4, relaunch.getIntExtra("intent_tag", 0));
        // The relaunch comes from the application context, so it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // 5 carries its url along; without one it is home
        PageRouter.openWithGoWhere(app, "https://127.0.0.1/x.html", "5");
        relaunch = next();
        assertEquals(5, relaunch.getIntExtra("intent_tag", 0));
        assertEquals("https://127.0.0.1/x.html", relaunch.getStringExtra("intent_url"));
        // Unlisted numbers and non-numbers both fall back to home: no tag, and open_self set to
        // true.
        for (String home : new String[]{"1", "9", "abc"}) {
            PageRouter.openWithGoWhere(app, "", home);
            relaunch = next();
            assertFalse(relaunch.hasExtra("intent_tag"));
            assertTrue(relaunch.getBooleanExtra("open_self", false));
        }
        // no gowhere: home only when the main screen is not open
        PageRouter.openWithGoWhere(app, "", "");
        assertEquals(WelcomeActivity.class.getName(), next().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        while (next() != null) {
            // drop what the main screen started itself
        }
        assertTrue(PageRouter.isMainActivityOpen());
        PageRouter.openWithGoWhere(app, "", "4");
        Intent page = next();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        // With the main screen open, go_where 4 skips the relaunch and opens the wallet page.
        assertEquals(UrlConstants.WALLET_URL, page.getStringExtra("url"));
        PageRouter.openWithGoWhere(app, "https://127.0.0.1/x.html", "5");
        assertEquals("https://127.0.0.1/x.html", next().getStringExtra("url"));
        PageRouter.openWithGoWhere(app, "", "");
        // Once the main screen is open, an empty go_where starts nothing.
        assertNull(next());
        main.pause().stop().destroy();
        // Reset so this static flag carries nothing into later tests.
        DialogStateFlags.dialogShowing = false;
        assertFalse(PageRouter.isMainActivityOpen());
    }
}
