/*
 * Tests the polling manager against the local backend in two ways. A config poll that switches on
 * the verify code must hide menu items, and foreground events must poll only once a task's
 * interval has passed. Each test starts from a bootstrapped app, a running backend, and polling
 * tasks and preferences cleared by PollingTestTasks. Request counts are read from the backend per
 * path before and after.
 */
package com.selritro.busniess.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.shadow.AppHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.base.business.common.storage.PreferenceHelper;
import com.qsmm.backend.BackendServer;
import com.qsmm.backend.PollingRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.mine.view.holder.MineMenuHolder;
import com.selritro.busniess.polling.verify.VerifyCodeSwitch;
import com.selritro.common.bootstrap.AppBootstrap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PollingManagerTest {

    /**
     * Paths whose received requests are counted to tell whether a poll went out.
     */
    private static final String CONFIG_PATH = "/app-control/polling.config";
    private static final String ADV_PATH = "/app-adcontrol/advpolling.config";

    @Before
    public void setUp() throws Exception {
        AppBootstrap.init(RuntimeEnvironment.getApplication());
        BackendServer.start();
        PollingTestTasks.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Cleared again after the test so that a running timer or a stored preference cannot carry
        // into the next test.
        PollingTestTasks.reset();
    }

    @Test
    public void configTurningTheVerifySwitchOnHidesLoginAndHelpOfTheMineMenu() throws Exception {
        MineMenuHolder menu = MineMenuHolder.create(LayoutInflater.from(RuntimeEnvironment.getApplication()),
                new FrameLayout(RuntimeEnvironment.getApplication()));
        View login = menu.itemView.findViewById(R.id.jb);
        View help = menu.itemView.findViewById(R.id.j_);
        assertEquals(View.VISIBLE, login.getVisibility());

        // The server answers the next config poll with app_audit switched on.
        PollingRoutes.set("app_audit", new JSONObject().put("onoff", true));
        PollingManager.start();
        await(() -> login.getVisibility() == View.GONE);
        // The menu is destroyed before the asserts; its views keep the visibility they were given.
        menu.onDestroy();
        assertTrue(VerifyCodeSwitch.isEnabled());
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(View.GONE, help.getVisibility());
    }

    @Test
    public void pollsAgainOnlyAfterItsIntervalAndTakesTheNewOne() throws Exception {
        QueuePollingTask task = QueuePollingTask.getInstance();
        AdvPollingTask advTask = AdvPollingTask.getInstance();
        // Counts are taken first so that only polls sent during this test are compared.
        int polls = BackendServer.received(CONFIG_PATH).size();
        int advPolls = BackendServer.received(ADV_PATH).size();

        // within the interval coming to the foreground asks nothing
        task.lastFetchTime = System.currentTimeMillis();
        advTask.lastFetchTime = System.currentTimeMillis();
        PollingManager.appStateListener.onForeground();
        // The sleep and idle give any poll the foreground might start time to reach the server, so
        // an unchanged count means none was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(polls, BackendServer.received(CONFIG_PATH).size());

        // once the interval has passed it polls, takes the server's interval (600 s; under 300 s
        // is refused) and the ad plans
        PollingRoutes.set("polling_interval", 600);
        PollingRoutes.setAdv("adv_polling_interval", 120);
        PollingRoutes.setAdv("advs", new JSONObject().put("txq_popluck", "{\"onoff\":true}"));
        // Moving the fetch time back by exactly one interval makes the interval just elapsed: 300
        // s moves it back 300,000 ms.
        task.lastFetchTime -= task.intervalSeconds * 1000L;
        advTask.lastFetchTime -= advTask.intervalSeconds * 1000L;
        PollingManager.appStateListener.onForeground();
        // Awaits both answers: the new queue interval and the ad plans written under
        // key_ads_config.
        await(() -> task.intervalSeconds == 600 && AppHelper.getString("key_ads_config", "").contains("txq_popluck"));
        assertEquals(polls + 1, BackendServer.received(CONFIG_PATH).size());
        assertEquals(advPolls + 1, BackendServer.received(ADV_PATH).size());
        assertEquals(600L, PreferenceHelper.getLong2("queue_request_interval", 0));
        // The ad task's 120 s is under the floor, so its interval stays at 300.
        assertEquals(300L, advTask.intervalSeconds);
    }

    /** Runs the main looper until the condition holds (poll answers are observed there). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Runs at most 1000 rounds of idle plus a 10 ms sleep, about 10 s; on timeout it returns
        // quietly and the next assert fails.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
