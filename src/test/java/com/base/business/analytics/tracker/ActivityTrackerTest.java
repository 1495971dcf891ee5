/*
 * Follows an activity event from ActivityTracker.track through the ActLogDao table to an upload at
 * PATH on BackendServer. Storing runs on AsyncLogger's handler thread. The server's answer arrives
 * on the main looper and is handled on the statistics thread, so the helpers pump both loopers. A
 * successful answer deletes the sent rows, while status "1" leaves them. setUp empties the table
 * and clears the uploader's uploading flag so an earlier test's state cannot block an upload.
 */
package com.base.business.analytics.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.business.AppContext;
import com.base.business.app.urls.UrlConfig;
import com.base.business.model.ActLogItem;
import com.base.business.stats.AsyncLogger;
import com.base.business.stats.StatisticsListenerHolder;
import com.base.business.stats.report.LogUploader;
import com.base.business.storage.ActLogDao;
import com.qsmm.backend.BackendServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    private static final String PATH = "/apppubliclogs_act/activity2";

    private ActLogDao dao;

    @Before
    public void setUp() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
        BackendServer.start();
        dao = ActLogDao.getInstance(RuntimeEnvironment.getApplication());
        // Deletes as many rows as are counted, leaving the table empty.
        dao.deleteLogs(dao.countLogs());
        // The application uploads whenever a page of any earlier test went to the background; an
        // upload whose answer came after that test ended left its flag set in this JVM.
        Field uploader = ActivityTracker.class.getDeclaredField("uploader");
        uploader.setAccessible(true);
        Field uploading = LogUploader.class.getDeclaredField("uploading");
        uploading.setAccessible(true);
        // uploader is a static field of ActivityTracker, read with get(null), and its uploading
        // flag is reset to false.
        uploading.setBoolean(uploader.get(null), false);
    }

    @Test
    public void eventIsStoredThenSentAndDeletedWhenTheAppGoesToTheBackground() throws Exception {
        ActivityTracker.track("1031001", "page", "mine", "null", "null", "show");
        // track only posts the write, so idling the logger's looper makes the row visible to
        // queryLogs.
        shadowOf(AsyncLogger.getHandler().getLooper()).idle();
        List<ActLogItem> stored = dao.queryLogs(10);
        assertEquals(1, stored.size());
        assertEquals("1031001", stored.get(0).getActEntryId());

        int sent = BackendServer.received(PATH).size();
        // Going to the background starts the upload through the registered listener.
        StatisticsListenerHolder.listener.onBackground();
        // Waits until the table is empty, meaning the upload was answered and its rows were
        // deleted.
        awaitCount(0);
        assertEquals(0, dao.countLogs());

        List<BackendServer.Request> requests = BackendServer.received(PATH);
        assertEquals(sent + 1, requests.size());
        // "data" holds a JSON array of rows, and index sent is this test's request.
        JSONObject row = new JSONArray(requests.get(sent).param("data")).getJSONObject(0);
        assertEquals("1031001", row.getString("actentryid"));
        assertEquals("show", row.getString("type"));
        assertEquals("Android", row.getString("visitplatform"));
    }

    @Test
    public void refusedUploadKeepsTheRows() throws Exception {
        // Makes the server answer this path with status "1". The finally block restores the
        // success answer so later tests are unaffected.
        BackendServer.plain(PATH, request -> "{\"status\":\"1\"}");
        try {
            ActivityTracker.track("1010003", "entry", "lucky", "", "", "click");
            int sent = BackendServer.received(PATH).size();
            ActivityTracker.upload();
            // Waits at most about five seconds for the request to arrive before giving its answer
            // time to be handled.
            for (int i = 0; i < 500 && BackendServer.received(PATH).size() == sent; i++) {
                Thread.sleep(10);
            }
            awaitIdle();
            // The refused upload must leave the row in place.
            assertEquals(1, dao.countLogs());
        } finally {
            BackendServer.plain(PATH, request -> "{\"status\":\"0\",\"msg\":\"ok\"}");
        }
    }

    /** The answer comes back on the main looper and is handled on the statistics thread. */
    private void awaitCount(int count) throws InterruptedException {
        // Gives up silently after about ten seconds, leaving the caller's assertion to fail.
        for (int i = 0; i < 1000 && dao.countLogs() != count; i++) {
            shadowOf(AsyncLogger.getHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void awaitIdle() throws InterruptedException {
        // Runs a fixed twenty rounds where nothing is expected to change, so the row count
        // afterwards shows that no deletion happened.
        for (int i = 0; i < 20; i++) {
            shadowOf(AsyncLogger.getHandler().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
