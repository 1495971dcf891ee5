/*
 * Runs the real launch path. It checks that the manifest's application and launcher activity are
 * in place and lets the splash timer fire on the paused main looper. Then it builds MainActivity
 * from the intent the welcome screen started. The second test checks that a target tag and URL
 * given to the launcher pass through unchanged.
 */
package com.selritro.busniess.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.base.business.AppContext;
import com.qsmm.backend.BackendServer;
import com.qsmm.taxingqiu.R;
import com.selritro.BaseApplication;
import com.selritro.busniess.main.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @Test
    public void appStartsFromTheLauncherAndReachesTheMainScreenWithFourTabs() {
        // Robolectric built the application the manifest names, and it ran the app's start-up
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        assertSame(app, AppContext.getContext().getApplicationContext());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();

        // The looper advances in simulated time. Nothing has started at 1200 ms, but MainActivity
        // has by 1300 ms, so the forward delay lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // With no tag on the launcher intent, none is added on the way to the main screen.
        assertFalse(next.hasExtra("intent_tag"));
        // The welcome screen finishes itself once it has forwarded.
        assertTrue(welcome.get().isFinishing());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ViewPager pager = main.get().findViewById(R.id.pq);
        assertEquals(4, pager.getAdapter().getCount());
        // These are the four tab views; each must be visible, not only present.
        for (int tab : new int[]{R.id.j6, R.id.je, R.id.jy, R.id.ji}) {
            assertEquals(View.VISIBLE, main.get().findViewById(tab).getVisibility());
        }
        // Tearing both activities down runs their destroy callbacks, so neither is left counting
        // as open.
        main.pause().stop().destroy();
        welcome.pause().stop().destroy();
    }

    @Test
    public void launchTargetIsForwardedToTheMainScreen() {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("intent_tag", 5).putExtra("intent_url", "https://127.0.0.1/page.html");
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // 1300 ms passes the splash delay in one step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Intent next = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(5, next.getIntExtra("intent_tag", 0));
        assertEquals("https://127.0.0.1/page.html", next.getStringExtra("intent_url"));
        welcome.pause().stop().destroy();
    }
}
