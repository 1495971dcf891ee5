/*
 * Opens each wake-up activity with an ACTION_VIEW intent for a link and reads what it started from
 * its shadow. Whether the app counts as running comes from ActivityLifecycleManager's list. The
 * second test fills that list by hand with an unstarted MainActivity. Both branches can then be
 * checked without running the main screen: relaunch through WelcomeActivity, or open the page at
 * once.
 */
package com.selritro.common.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.app.activity.ActivityLifecycleManager;
import com.base.business.app.urls.UrlConfig;
import com.base.business.stats.report.StatEventLogger;
import com.selritro.busniess.main.view.activity.MainActivity;
import com.selritro.busniess.nativeh5.view.activity.CommonH5Activity;
import com.selritro.busniess.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Wake-up links from outside the app: txqh5://.../open?... (H5WakeUpActivity) and txqinstall://
 * (ShareInstallWakeUpActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class H5WakeUpActivityTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void linkWhileTheAppIsClosedRelaunchesItWithTheTargetAndThePageUrl() {
        // The encoded url is decoded, and the other query parameters, gowhere=5 and qd=store1, are
        // appended to it to form the forwarded intent_url. qd also becomes the statistics channel
        // code.
        Activity link = open(H5WakeUpActivity.class, "txqh5://taxingqiu/open?url=https%3A%2F%2F127.0.0.1%3A18443%2Fh5%2Ftips.html&gowhere=5&qd=store1");
        // The link activity finishes itself after forwarding.
        assertTrue(link.isFinishing());
        Intent next = shadowOf(link).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("intent_tag", 0));
        assertEquals("https://127.0.0.1:18443/h5/tips.html?gowhere=5&qd=store1", next.getStringExtra("intent_url"));
        assertEquals("store1", StatEventLogger.channelCode);

        // A path other than open, or a scheme other than txqh5, starts nothing.
        assertNull(shadowOf(open(H5WakeUpActivity.class, "txqh5://taxingqiu/other?gowhere=2")).getNextStartedActivity());
        assertNull(shadowOf(open(H5WakeUpActivity.class, "https://taxingqiu/open?gowhere=2")).getNextStartedActivity());
    }

    @Test
    public void linkWhileTheAppRunsOpensThePageDirectly() {
        // Built without setup and added to the list directly, so the app counts as running without
        // MainActivity's lifecycle.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        ActivityLifecycleManager.getInstance().add(main);
        try {
            Intent next = shadowOf(open(H5WakeUpActivity.class, "txqh5://taxingqiu/open?gowhere=4")).getNextStartedActivity();
            assertEquals(CommonH5Activity.class.getName(), next.getComponent().getClassName());
            assertEquals(UrlConstants.WALLET_URL, next.getStringExtra("url"));

            // ShareInstall's link only starts the app when it is not running
            assertNull(shadowOf(open(ShareInstallWakeUpActivity.class, "txqinstall://invite?code=1")).getNextStartedActivity());
        } finally {
            // Removed in finally so that a failed assertion does not leave the app counted as
            // running.
            ActivityLifecycleManager.getInstance().remove(main);
        }
        // Once the main screen is gone, the same install link starts the app through
        // WelcomeActivity.
        Intent next = shadowOf(open(ShareInstallWakeUpActivity.class, "txqinstall://invite?code=1")).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Runs the activity through setup, so it handles the link before the test reads the recorded
     * start.
     */
    private static Activity open(Class<? extends Activity> type, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
