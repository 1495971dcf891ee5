/*
 * Checks ExposureTracker's uploads of shown news items to the batchshow path: which items count as
 * shown, what a row holds, and that rows are kept until the server accepts them. Each test starts
 * from NewsTestServer's reset state and takes a fresh first page. It records in sent how many
 * uploads the server already holds, because that record accumulates across tests. Uploads are then
 * read by index from sent onward and filtered to this page by urls().
 */
package com.selritro.busniess.news.common.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qsmm.backend.BackendServer;
import com.qsmm.backend.NewsRoutes;
import com.selritro.busniess.news.NewsTestServer;
import com.selritro.busniess.news.common.bean.NewsInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExposureTrackerTest {

    private static final String PATH = "/EnterScreen/news/batchshow";

    private List<NewsInfo> page;
    private int sent;

    @Before
    public void setUp() throws Exception {
        NewsTestServer.start();
        page = NewsTestServer.firstPage();
        // Uploads from earlier tests stay recorded, so this test's requests are indexed from here.
        sent = BackendServer.received(PATH).size();
    }

    @Test
    public void shownItemsAreUploadedOnceWhenScrollingStops() throws Exception {
        ExposureTracker.forceTrackScreen(page.get(0));
        ExposureTracker.forceTrackScreen(page.get(1));
        // A repeated item is tracked once: the expected list below holds item 0 a single time.
        ExposureTracker.forceTrackScreen(page.get(0));
        ExposureTracker.onScroll(0);
        // Advancing the main-looper clock 1600 ms after onScroll(0) triggers the upload; await
        // then waits for the request itself to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        NewsTestServer.await(() -> BackendServer.received(PATH).size() == sent + 1);

        JSONObject body = new JSONObject(BackendServer.received(PATH).get(sent).body);
        NewsInfo first = page.get(0);
        // The order follows first tracking: item 0, then item 1.
        assertEquals("[" + first.getUrl() + ", " + page.get(1).getUrl() + "]", urls(sent));
        JSONArray show = body.getJSONArray("show");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < show.length(); i++) {
            rows.add(show.getString(i));
        }
        // Row fields are tab-separated; index 3 is the batch id and index 6 the url, the positions
        // urls() reads.
        assertTrue(rows.contains("2000001\tnewslist\t" + first.getType() + "\t" + first.getBatchid() + "\t1\t1\t" + first.getUrl() + "\t0"));
        // The limit of -1 keeps trailing empty fields, so they count toward the total.
        assertEquals(33, body.getString("param").split("\t", -1).length);

        // accepted rows are not sent again
        settle();
        // Item 0 was already accepted, so re-tracking it and forcing an upload must add no row for
        // this page. The loop runs zero times if nothing was sent.
        ExposureTracker.forceTrackScreen(page.get(0));
        ExposureTracker.uploadScreened();
        settle();
        for (int i = sent + 1; i < BackendServer.received(PATH).size(); i++) {
            assertEquals("[]", urls(i));
        }
    }

    @Test
    public void anItemGoneWithin400msIsNotCountedAndARefusedBatchIsSentAgain() throws Exception {
        // in news mode the list's attach and detach events count
        ExposureTracker.resume();
        // Item 2 is cancelled at once, under the 400 ms minimum, so it is not counted; item 3
        // stays 450 ms and is counted.
        ExposureTracker.onScreen(page.get(2));
        ExposureTracker.onCancelScreen(page.get(2));
        ExposureTracker.onScreen(page.get(3));
        Thread.sleep(450);
        ExposureTracker.onCancelScreen(page.get(3));
        // in calendar mode they do not
        ExposureTracker.pause();
        // After pause(), item 4's onScreen is ignored, so it never appears in an upload.
        ExposureTracker.onScreen(page.get(4));

        NewsRoutes.refusing = true;
        ExposureTracker.uploadScreened();
        NewsTestServer.await(() -> BackendServer.received(PATH).size() == sent + 1);
        // The refused batch holds only item 3.
        assertEquals("[" + page.get(3).getUrl() + "]", urls(sent));

        NewsRoutes.refusing = false;
        // Each poll calls uploadScreened again until a second request arrives. That request must
        // repeat item 3, which shows refused rows stay queued.
        NewsTestServer.await(() -> {
            ExposureTracker.uploadScreened();
            return BackendServer.received(PATH).size() == sent + 2;
        });
        assertEquals("[" + page.get(3).getUrl() + "]", urls(sent + 1));
    }

    /** Lets the answer reach the tracker (main looper, then its background handler). */
    private static void settle() throws Exception {
        // Five idle-and-sleep rounds, half a second in all, give the answer time to reach the main
        // looper and then the tracker's background handler.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /** The urls of this test's page among the rows of one upload (others may be left queued). */
    private String urls(int request) throws Exception {
        // Rows whose fourth field equals the first item's batch id belong to this page. The list's
        // toString gives the bracketed, comma-separated form the assertions build.
        JSONArray show = new JSONObject(BackendServer.received(PATH).get(request).body).getJSONArray("show");
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < show.length(); i++) {
            String[] row = show.getString(i).split("\t");
            if (row[3].equals(page.get(0).getBatchid())) {
                urls.add(row[6]);
            }
        }
        return urls.toString();
    }
}
