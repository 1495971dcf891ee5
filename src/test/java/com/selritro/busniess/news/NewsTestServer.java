/*
 * Shared static helpers for the news tests. start() resets every piece of process-wide state the
 * tests touch. firstPage() fetches one stream page through NewsStreamCache, and await() pumps the
 * main looper until a condition holds. Call start() first in each @Before, because firstPage()
 * depends on the running backend and the cleared cache that start() sets up.
 */
package com.selritro.busniess.news;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.business.AppContext;
import com.base.business.app.urls.UrlConfig;
import com.base.lib.common.utils.ClickGuard;
import com.qsmm.backend.BackendServer;
import com.qsmm.backend.NewsRoutes;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.common.report.ExposureTracker;
import com.selritro.busniess.news.newsstream.cache.NewsStreamCache;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test set-up of the news tests: the backend stand-in answering normally, an empty stream cache
 * (what the settings screen's "clear cache" leaves) and the exposure tracker in its start state.
 */
public class NewsTestServer {

    public static void start() throws Exception {
        // Statics outlive a single test in one JVM, so refusing, the cache, its callback and the
        // tracker are reset every time. clearCache makes the next load ask for the first page
        // again.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
        BackendServer.start();
        NewsRoutes.refusing = false;
        NewsStreamCache.getInstance().clearCache();
        NewsStreamCache.getInstance().setCallback(null);
        // pause() leaves the tracker ignoring onScreen and onCancelScreen until resume(), which
        // ExposureTrackerTest relies on.
        ExposureTracker.pause();
    }

    /** The first stream page, as the stream cache fetches and tags it. */
    public static List<NewsInfo> firstPage() throws Exception {
        final List<NewsInfo> page = new ArrayList<>();
        // The collector is installed for this one load only and removed afterwards, so it never
        // receives a later page.
        NewsStreamCache.getInstance().setCallback(new NewsStreamCache.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoaded(List<NewsInfo> dataList, int type) {
                page.addAll(dataList);
            }

            @Override
            public void onFailed(int type) {
            }
        });
        NewsStreamCache.getInstance().loadCachedList();
        await(() -> !page.isEmpty());
        NewsStreamCache.getInstance().setCallback(null);
        return page;
    }

    /** Puts ClickGuard back in its start state (its last click may come from another test's clock). */
    public static void allowClick() throws Exception {
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is private and static and keeps its value across tests in one JVM, so it is
        // overwritten directly through reflection.
        last.setLong(null, -500L);
    }

    /** Runs the main looper until the condition holds (server answers arrive there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked at most 1001 times, with 1000 idle-and-sleep rounds between
        // checks (about ten seconds of sleep), before the test fails. Sleeping lets background
        // threads post answers, which the next idle then runs.
        for (int i = 0; !condition.call(); i++) {
            if (i == 1000) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
