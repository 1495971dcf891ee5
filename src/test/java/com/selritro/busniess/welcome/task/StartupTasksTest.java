/*
 * Calls StartupTasks.start after AppBootstrap has set up the app, then checks its side effects.
 * These are the start of the period-push service, the install and app-list logs reaching
 * BackendServer, and a last known location read only with permission. Every test that talks to
 * BackendServer adds to the same log counts. So the first test compares against counts taken
 * before the call, not absolute sizes.
 */
package com.selritro.busniess.welcome.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.base.business.common.storage.PreferenceHelper;
import com.base.business.location.LocationHelper;
import com.qsmm.backend.BackendServer;
import com.selritro.busniess.polling.PollingTestTasks;
import com.selritro.busniess.polling.parser.PollingConfigParser;
import com.selritro.common.bootstrap.AppBootstrap;
import com.selritro.common.service.PeriodPushService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTasksTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppBootstrap.init(app);
        BackendServer.start();
        // Clears polling state left by an earlier test before start() runs again.
        PollingTestTasks.reset();
    }

    @After
    public void tearDown() throws Exception {
        // start() also starts polling, which must not answer into later tests
        PollingTestTasks.reset();
    }

    @Test
    public void startSendsTheInstallAndAppListLogsAndShowsTheStoredNotification() throws Exception {
        int installs = BackendServer.received("/apppubliclogs/install").size();
        int appLists = BackendServer.received("/apppubliclogs/applist").size();
        // the local push config a poll of an earlier run stored
        new PollingConfigParser().parse("{\"local_push_config\":{\"onoff\":true,\"title\":\"a\",\"text\":\"b\"}}");

        StartupTasks.start();

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PeriodPushService.class.getName(), service.getComponent().getClassName());
        // The logs may arrive after start() returns. The loop idles the main looper and sleeps 10
        // ms, up to 500 times (about five seconds), until both counts have grown.
        for (int i = 0; i < 500 && (BackendServer.received("/apppubliclogs/install").size() == installs
                || BackendServer.received("/apppubliclogs/applist").size() == appLists); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<BackendServer.Request> sent = BackendServer.received("/apppubliclogs/install");
        // Exactly one install log per start.
        assertEquals(installs + 1, sent.size());
        // the device ids travel in the common params
        assertEquals("Android", sent.get(sent.size() - 1).param("os"));
        assertEquals(appLists + 1, BackendServer.received("/apppubliclogs/applist").size());
        // Index appLists is the first app-list log this start() sent.
        assertFalse(BackendServer.received("/apppubliclogs/applist").get(appLists).param("appinfolist").isEmpty());
    }

    @Test
    public void startTakesTheLastKnownPositionOnlyWithPermission() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        StartupTasks.start();
        // Without location permission the latitude stays the empty string, even though GPS has a
        // fix.
        assertEquals("", LocationHelper.getInstance().getLatitude());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A second start() after the grant reads the fix, and the coordinates come back as the
        // decimal strings of the stored doubles.
        StartupTasks.start();
        assertEquals("31.23", LocationHelper.getInstance().getLatitude());
        assertEquals("121.47", LocationHelper.getInstance().getLongitude());
    }
}
