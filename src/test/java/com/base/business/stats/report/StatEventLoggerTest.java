/*
 * Checks that the foreground callback installed by app bootstrap sends an open log whose qd field
 * carries StatEventLogger.channelCode. It fires two foreground events with different channel
 * codes, pumps the main looper until the server has recorded two new open logs, and then compares
 * their type and channel.
 */
package com.base.business.stats.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.business.stats.StatisticsListenerHolder;
import com.qsmm.backend.BackendServer;
import com.selritro.common.bootstrap.AppBootstrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StatEventLoggerTest {

    private static final String OPEN_LOG = "/apppubliclogs/open";

    @Test
    public void comingToTheForegroundSendsAnOpenLogWithTheWakeUpChannel() throws Exception {
        AppBootstrap.init(RuntimeEnvironment.getApplication());
        BackendServer.start();
        // The baseline count is taken first because bootstrap or earlier tests may already have
        // sent open logs; only the two new ones are checked.
        int before = BackendServer.received(OPEN_LOG).size();

        StatEventLogger.channelCode = null;
        StatisticsListenerHolder.listener.onForeground();
        StatEventLogger.channelCode = "qd7";
        StatisticsListenerHolder.listener.onForeground();

        // Up to 500 rounds of 10 ms, about five seconds, stopping once both posts have been
        // recorded.
        for (int i = 0; i < 500 && BackendServer.received(OPEN_LOG).size() < before + 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<BackendServer.Request> sent = BackendServer.received(OPEN_LOG);
        assertEquals(before + 2, sent.size());
        // the two posts may arrive in either order
        Set<String> channels = new HashSet<>();
        for (BackendServer.Request request : sent.subList(before, before + 2)) {
            assertEquals("0", request.param("type"));
            channels.add(request.param("qd"));
        }
        // The expected set holds the text "null", so a null channel code travels as that literal
        // string.
        assertEquals(new HashSet<>(Arrays.asList("null", "qd7")), channels);
        // channelCode is static, so it is reset here so that later tests do not inherit "qd7".
        StatEventLogger.channelCode = null;
    }
}
