/*
 * Checks NewsStreamCache's paging against the stream endpoint: the passback and direction each
 * request sends, the type each callback reports, and the tags put on loaded items. The callback
 * set in setUp logs every event into events and keeps the last list. await(n) pumps the looper
 * until n non-start events exist, counted from the last events.clear(). assertRequest reads the
 * last request made to PATH.
 */
package com.selritro.busniess.news.newsstream.cache;

import static org.junit.Assert.assertEquals;

import com.qsmm.backend.BackendServer;
import com.qsmm.backend.NewsRoutes;
import com.selritro.busniess.news.NewsTestServer;
import com.selritro.busniess.news.common.bean.NewsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsStreamCacheTest {

    private static final String PATH = "/NewsStar/news.gp";

    /** One line per callback: "start", "loaded TYPE COUNT", "failed TYPE". */
    private final List<String> events = new ArrayList<>();
    private List<NewsInfo> last;
    private NewsStreamCache cache;

    @Before
    public void setUp() throws Exception {
        NewsTestServer.start();
        cache = NewsStreamCache.getInstance();
        cache.setCallback(new NewsStreamCache.Callback() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onLoaded(List<NewsInfo> dataList, int type) {
                events.add("loaded " + type + " " + dataList.size());
                last = dataList;
            }

            @Override
            public void onFailed(int type) {
                events.add("failed " + type);
            }
        });
    }

    @Test
    public void pagesFollowTheServerCursorAndAreTaggedForStatistics() throws Exception {
        cache.loadCachedList();
        // The first load reports type 0 with eight items and starts from an empty passback in
        // direction 1.
        await(1);
        assertEquals("[start, loaded 0 8]", events.toString());
        assertRequest("", "1");
        NewsInfo first = last.get(0);
        // Each item gets page number 1, a point id and a channel key, a screen key made of its
        // batch id plus nw1, and a 1-based index within the batch, so item 7 has 8.
        assertEquals(1, first.getPgnum());
        assertEquals(2000001, first.getPointid());
        assertEquals("newslist", first.getChannelKey());
        assertEquals(first.getBatchid() + "nw1", first.getScreenKey());
        assertEquals(8, last.get(7).getBatcheidx());

        cache.loadNext();
        await(2);
        // The next page sends passback 8, the cursor left by the first page. It reports type 2 and
        // continues the numbering at article 9.
        assertRequest("8", "1");
        assertEquals("loaded 2 8", events.get(2));
        assertEquals(2, last.get(0).getPgnum());
        assertEquals(NewsRoutes.HOST + "/news/a/9.html", last.get(0).getUrl());

        cache.loadNext();
        await(3);
        assertEquals(3, last.get(0).getPgnum());

        // a refresh within the fresh time asks for newer items from the same cursor
        cache.refresh();
        // Refresh reports type 1, sends passback 0 in direction -1, and tags its items with page
        // number -1.
        await(4);
        assertRequest("0", "-1");
        assertEquals("loaded 1 8", events.get(4));
        assertEquals(-1, last.get(0).getPgnum());
    }

    @Test
    public void aFreshCachedListShowsAtOnceWithoutAskingAgain() throws Exception {
        cache.loadCachedList();
        await(1);
        int requests = BackendServer.received(PATH).size();
        events.clear();

        // There is no await here: the fresh list is delivered synchronously as type -1, with no
        // start event and no new request.
        cache.loadCachedList();
        assertEquals("[loaded -1 8]", events.toString());
        assertEquals(requests, BackendServer.received(PATH).size());

        // after a cleared cache, pulling to refresh starts again from the first page
        cache.clearCache();
        // With the cache cleared, refresh behaves like a first load: type 0 from an empty
        // passback, page number 1, and no start event.
        events.clear();
        cache.refresh();
        await(1);
        assertEquals("[loaded 0 8]", events.toString());
        assertRequest("", "1");
        assertEquals(1, last.get(0).getPgnum());
    }

    @Test
    public void aFailedPageLeavesTheCursorAndClearingTheCacheStartsOver() throws Exception {
        cache.loadCachedList();
        await(1);
        NewsRoutes.refusing = true;
        cache.loadNext();
        await(2);
        // A refused page reports failed with the load-next type 2.
        assertEquals("failed 2", events.get(2));

        NewsRoutes.refusing = false;
        cache.loadNext();
        await(3);
        // The retry still sends passback 8 and is tagged page 2, so the failure did not move the
        // cursor.
        assertRequest("8", "1");
        assertEquals(2, last.get(0).getPgnum());

        cache.clearCache();
        events.clear();
        // After clearing, loading restarts at the first page with a start event and an empty
        // passback.
        cache.loadCachedList();
        await(1);
        assertEquals("[start, loaded 0 8]", events.toString());
        assertRequest("", "1");
    }

    private void await(final int loadedOrFailed) throws Exception {
        // Counts every logged event other than start, cumulatively since the last clear.
        NewsTestServer.await(() -> events.stream().filter(e -> !e.equals("start")).count() >= loadedOrFailed);
    }

    private static void assertRequest(String passback, String direction) {
        List<BackendServer.Request> requests = BackendServer.received(PATH);
        // The last request to PATH is the one just made; the call throws if none was made.
        BackendServer.Request request = requests.get(requests.size() - 1);
        assertEquals(passback, request.param("passback"));
        assertEquals(direction, request.param("direction"));
    }
}
