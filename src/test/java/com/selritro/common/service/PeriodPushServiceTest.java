/*
 * Feeds a local push config through PollingConfigParser, which stores it under
 * polling_local_notity_info. Then it checks that PeriodPushService.startPeriodNotify starts the
 * service only for a stored config that is switched on. The test builds the service from the
 * recorded start intent and runs it by hand. It then fires the notification's content intent to
 * follow a tap to the activity it opens. The stored config and the open-activity list are shared
 * singletons, so both are cleared around each test.
 */
package com.selritro.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.base.business.app.activity.ActivityLifecycleManager;
import com.base.business.common.storage.PreferenceHelper;
import com.selritro.busniess.polling.parser.PollingConfigParser;
import com.selritro.common.bootstrap.AppBootstrap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeriodPushServiceTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppBootstrap.init(app);
        PreferenceHelper.remove2("polling_local_notity_info");
        // pages other tests left open would count as an open main screen
        Field activities = ActivityLifecycleManager.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<?>) activities.get(ActivityLifecycleManager.getInstance())).clear();
    }

    @After
    public void tearDown() {
        PreferenceHelper.remove2("polling_local_notity_info");
    }

    @Test
    public void localPushConfigPostsTheNotificationAndATapOpensItsTarget() throws Exception {
        new PollingConfigParser().parse(config(true, "2").toString());
        PeriodPushService.startPeriodNotify(app);

        Intent started = shadowOf(app).getNextStartedService();
        // startPeriodNotify only records the start. Building the service from that intent and
        // calling startCommand runs it and posts the notification.
        PeriodPushService service = Robolectric.buildService(PeriodPushService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // The notification names this channel, and the service must also have created that channel
        // on the NotificationManager.
        assertEquals("permanent_notify_channel_id", notification.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotificationChannel("permanent_notify_channel_id"));
        // the standard layout's title is the content, the config's text
        assertEquals("经期将至", notification.extras.getString(Notification.EXTRA_TITLE));

        // a tap goes through CustomPushReceiver and PageRouter: with the app not open, it is
        // started on tab go_where 2
        notification.contentIntent.send();
        // Delivers the broadcast the PendingIntent sent, so the receiver's activity start is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The tag comes from the config's go_where of "2".
        assertEquals(2, opened.getIntExtra("intent_tag", 0));
        assertEquals(app.getPackageName(), opened.getComponent().getPackageName());
    }

    @Test
    public void switchedOffOrMissingConfigStartsNothing() throws Exception {
        // No config is stored yet, so no service starts.
        PeriodPushService.startPeriodNotify(app);
        assertNull(shadowOf(app).getNextStartedService());

        new PollingConfigParser().parse(config(false, "2").toString());
        PeriodPushService.startPeriodNotify(app);
        assertNull(shadowOf(app).getNextStartedService());
        // The switched-off config is still stored; only the service start is skipped.
        assertNotNull(PreferenceHelper.getObject("polling_local_notity_info"));
    }

    /**
     * Puts a fixed title and text, an empty url, and the given switch and go_where into the
     * local_push_config object the parser reads.
     */
    private static JSONObject config(boolean onoff, String goWhere) throws Exception {
        return new JSONObject().put("local_push_config", new JSONObject().put("onoff", onoff)
                .put("title", "记录今天").put("text", "经期将至").put("url", "").put("go_where", goWhere));
    }
}
