/*
 * Checks that PreloadScheduler fetches the HTML of visible articles flagged for preloading into
 * NewsPageCache, and that NewsDetailLoader then serves an article from that cache. setUp registers
 * five numbered HTML pages on the backend under a path prefix unique to this run, so request
 * counts never mix with other tests. It also builds matching NewsInfo items whose appurl points at
 * those pages.
 */
package com.selritro.busniess.news.newsdetail.preload.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qsmm.backend.BackendServer;
import com.qsmm.backend.NewsRoutes;
import com.selritro.busniess.news.NewsTestServer;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsdetail.model.NewsDetailContent;
import com.selritro.busniess.news.newsdetail.web.NewsDetailLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreloadSchedulerTest {

    /**
     * nanoTime keeps the prefix unique for each test instance.
     */
    private final String run = "/news/preload/" + System.nanoTime() + "-";
    private final List<NewsInfo> list = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        NewsTestServer.start();
        // five articles; the fourth may not be preloaded
        for (int i = 0; i < 5; i++) {
            final String text = "第" + i + "篇";
            BackendServer.plain(run + i + ".html", request -> "<html><head><title>" + text
                    + "</title></head><body><div class=\"article\"><p>" + text + "</p></div></body></html>");
            NewsInfo news = new NewsInfo();
            news.setUrl(NewsRoutes.HOST + "/news/a/x" + i + ".html");
            news.setAppurl(NewsRoutes.HOST + run + i + ".html");
            news.setPreload(i == 3 ? "0" : "1");
            list.add(news);
        }
    }

    @Test
    public void visibleArticlesMarkedForPreloadAreFetchedAndTheDetailScreenUsesThem() throws Exception {
        PreloadScheduler scheduler = new PreloadScheduler();
        scheduler.setNewsList(list);
        // the last visible index is included
        scheduler.preloadRange(1, 4);
        final NewsPageCache cache = NewsPageCache.getInstance(RuntimeEnvironment.getApplication());
        // Cache entries may appear in any order, so the wait checks all three.
        NewsTestServer.await(() -> !isEmpty(cache.getHtml(list.get(4))) && !isEmpty(cache.getHtml(list.get(2)))
                && !isEmpty(cache.getHtml(list.get(1))));
        assertTrue(cache.getHtml(list.get(1)).contains("第1篇"));
        assertEquals(0, BackendServer.received(run + "0.html").size());
        assertEquals(0, BackendServer.received(run + "3.html").size());

        final NewsDetailContent[] shown = new NewsDetailContent[1];
        // The callback fills shown[0]; await then pumps the looper until it is set.
        NewsDetailLoader.load(RuntimeEnvironment.getApplication(), list.get(2), (result, code) -> shown[0] = result);
        NewsTestServer.await(() -> shown[0] != null);
        assertTrue(shown[0].getHtml().contains("第2篇"));
        // There is still only one request for item 2, so the detail load reused the preloaded page
        // instead of fetching it again.
        assertEquals(1, BackendServer.received(run + "2.html").size());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
