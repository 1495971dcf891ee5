/*
 * Feeds PollingConfigParser a config with good and bad values, then checks what it stores and
 * which events it raises through AppObservable. The observer is added before the test and removed
 * after it, and it records each event's type for the assertions.
 */
package com.selritro.busniess.polling.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.business.app.event.AppEvent;
import com.base.business.app.observer.AppObservable;
import com.base.business.common.storage.PreferenceHelper;
import com.selritro.busniess.main.startup.ActivityConfigManager;
import com.selritro.busniess.polling.PollingTestTasks;
import com.selritro.common.bootstrap.AppBootstrap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class PollingConfigParserTest {

    private final List<Integer> events = new ArrayList<>();
    /**
     * Records the type of every AppEvent notified while the test runs.
     */
    private final Observer observer = (o, arg) -> events.add(((AppEvent) arg).getType());

    @Before
    public void setUp() throws Exception {
        AppBootstrap.init(RuntimeEnvironment.getApplication());
        PollingTestTasks.reset();
        AppObservable.getInstance().addObserver(observer);
    }

    @After
    public void tearDown() throws Exception {
        AppObservable.getInstance().deleteObserver(observer);
        PollingTestTasks.reset();
    }

    @Test
    public void eachKeyIsStoredOrRaisedAndABadValueStopsOnlyItself() throws Exception {
        JSONObject config = new JSONObject()
                .put("polling_interval", 900)
                .put("app_audit", "not json")
                .put("index_boy_friends_enter", new JSONObject().put("onoff", true).put("url", "https://127.0.0.1:18443/h5/hd.html").toString())
                .put("full_refresh", new JSONObject().put("time", 60))
                .put("share_news_pages", new JSONObject().put("onoff", false));

        // The parsed result carries the server's 900-second interval.
        assertEquals(900, new PollingConfigParser().parse(config.toString()).getPolling_interval());
        // the bad app_audit leaves the switch as it was and the later keys still apply
        assertFalse(PreferenceHelper.getBoolean2("polling_verify_code_onff", false));
        assertEquals("https://127.0.0.1:18443/h5/hd.html", ActivityConfigManager.getInstance().getConfig().getH5Url());
        // The full_refresh time of 60 is stored as milliseconds: 60 * 1000 = 60000.
        assertEquals(60000L, PreferenceHelper.getLong2("polling_news_stream_config_time", 0));
        // Because the default is true, reading false shows the value was written.
        assertFalse(PreferenceHelper.getBoolean2("polling_news_share_onoff", true));
        // Events 25 and 23 must be raised and 19 must not.
        assertTrue(events.contains(25) && events.contains(23) && !events.contains(19));

        // an answer that is no JSON changes nothing and raises nothing
        events.clear();
        // For input that is not JSON, the parser returns 300 as the interval.
        assertEquals(300, new PollingConfigParser().parse("<html>").getPolling_interval());
        assertTrue(events.isEmpty());
    }
}
