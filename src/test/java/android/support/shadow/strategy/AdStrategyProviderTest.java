/*
 * Drives the providers from StrategyCache with plans stored by ShadowTestEnv, collecting every
 * consumed ad in delivered. The waterfall test empties the DSP server and lets toutiaosdkmb give
 * nothing, so gdtsdk supplies the ad and the finish report names it. The other test checks that a
 * switched-off plan delivers null at once. It also checks the cache: ads the listener does not
 * keep stay queued, an expired one is dropped and refetched, and the next comes from the queue.
 */
package android.support.shadow.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.shadow.ShadowTestEnv;
import android.support.shadow.bean.GdtUnifiedAdNews;
import android.support.shadow.model.AdRequest;

import com.qsmm.backend.AdRoutes;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdStrategyProviderTest {

    /**
     * Shared by all fetch calls in one test, with index order matching delivery order.
     */
    private final List<NewsEntity> delivered = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShadowTestEnv.start();
    }

    @Test
    public void waterfallFallsThroughFailingSourcesInWeightOrder() throws Exception {
        // the DSP server has no ad, "toutiaosdkmb" has no feed loader (null list), GDT answers
        AdRoutes.setServing(false);
        ShadowTestEnv.storePlan("wf", true, new String[]{"dsp2", "SERVER_API", "", "10000"},
                new String[]{"toutiaosdkmb", "SDK", "945", "0"}, new String[]{"gdtsdk", "SDK", "777", "0"});
        int finished = ShadowTestEnv.reports("sdk_finish_request").size();
        fetch("wf", 2, true);
        ShadowTestEnv.await(() -> delivered.size() == 1);

        assertTrue(delivered.get(0) instanceof GdtUnifiedAdNews);
        // posId is the advid of the entry that answered, "777".
        assertEquals("777", delivered.get(0).requestInfo.posId);
        ShadowTestEnv.await(() -> ShadowTestEnv.reports("sdk_finish_request").size() > finished);
        assertEquals("gdtsdk", ShadowTestEnv.reports("sdk_finish_request").get(finished).param("platform"));
        assertEquals("1", ShadowTestEnv.reports("sdk_finish_request").get(finished).param("adreturn"));
    }

    @Test
    public void switchedOffPlanAndCachedAdsFollowTheirRules() throws Exception {
        ShadowTestEnv.storePlan("off", false, new String[]{"gdtsdk", "SDK", "1", "10000"});
        // Asserted without await, because a switched-off plan delivers null synchronously.
        fetch("off", 1, true);
        assertEquals(1, delivered.size());
        assertNull(delivered.get(0));

        // three DSP ads, all kept in the cache (the listener keeps none)
        ShadowTestEnv.storePlan("cache", true, new String[]{"dsp2", "SERVER_API", "", "10000", "3"});
        fetch("cache", 2, false);
        ShadowTestEnv.await(() -> delivered.size() == 2);
        NewsEntity first = delivered.get(1);
        assertEquals("dsp-1001", first.getAdid());
        // The first delivery came straight from the server, not from the queue.
        assertFalse(first.isFromQueue());

        // the first cached ad has expired: it is dropped and the server is asked again (after the
        // 500 ms gap between requests)
        first.createTime -= NewsEntity.EXPIRE_MILLIS + 1;
        // Without this step, the new fetch would fall within 500 ms of the last one.
        ShadowTestEnv.advance(500);
        fetch("cache", 2, true);
        ShadowTestEnv.await(() -> delivered.size() == 3);
        // The fresh server answer again starts with dsp-1001, but it is a different object from
        // first.
        assertNotSame(first, delivered.get(2));
        assertEquals("dsp-1001", delivered.get(2).getAdid());
        assertFalse(delivered.get(2).isFromQueue());

        // the next one comes from the cache at once
        fetch("cache", 2, true);
        ShadowTestEnv.await(() -> delivered.size() == 4);
        assertEquals("dsp-1002", delivered.get(3).getAdid());
        assertTrue(delivered.get(3).isFromQueue());
    }

    private void fetch(String key, int mode, final boolean keep) {
        StrategyCache.getProvider(key).fetchAds(mode, request(key), new AdStrategyProvider.LoadListener() {
            @Override
            public boolean consume(NewsEntity newsEntity) {
                delivered.add(newsEntity);
                // Returning false leaves the ad in the provider's cache, which the "cache" steps
                // rely on.
                return keep;
            }
        });
    }

    private static AdRequest request(String key) {
        // Names derive from the key: "cache" gives "ACACHE".
        return new AdRequest(key, key, "null", "null", "A" + key.toUpperCase(), 125, 0);
    }
}
