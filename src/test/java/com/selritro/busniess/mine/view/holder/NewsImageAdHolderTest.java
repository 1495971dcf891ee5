/*
 * Loads one ad for the bighome slot through StrategyCache, using a plan stored in ShadowTestEnv,
 * and binds it into a NewsImageAdHolder. The test checks that binding sends a show report and that
 * a click opens the landing page and sends a click report. Report counts are taken before binding,
 * so the checks look only at reports this test adds.
 */
package com.selritro.busniess.mine.view.holder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.shadow.ShadowTestEnv;
import android.support.shadow.model.AdRequest;
import android.support.shadow.strategy.AdStrategyProvider;
import android.support.shadow.strategy.StrategyCache;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.mine.bean.MineItem;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsImageAdHolderTest {

    /**
     * Kept in a field because the anonymous listener cannot assign a local variable.
     */
    private NewsEntity entity;

    @Test
    public void serverAdRowReportsItsShowAndOpensTheAdOnClick() throws Exception {
        ShadowTestEnv.start();
        ShadowTestEnv.storePlan("bighome", true, new String[]{"dsp2", "SERVER_API", "", "10000"});
        StrategyCache.getProvider("bighome").fetchAds(1, new AdRequest("bighome", "bighome", "null", "null",
                "ABIGHOME", 125, 0), new AdStrategyProvider.LoadListener() {
            @Override
            public boolean consume(NewsEntity newsEntity) {
                entity = newsEntity;
                return true;
            }
        });
        // The ad arrives asynchronously; the test waits until consume has stored it.
        ShadowTestEnv.await(() -> entity != null);
        // Counts taken before binding; get(shows) then picks the first report added after them,
        // e.g. with 3 earlier reports, index 3 is the new one.
        int shows = ShadowTestEnv.reports("sdk_show_report").size();
        int clicks = ShadowTestEnv.reports("sdk_click_report").size();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewsImageAdHolder holder = NewsImageAdHolder.create(LayoutInflater.from(activity), new FrameLayout(activity));
        activity.setContentView(holder.itemView);
        MineItem item = new MineItem();
        item.setData(entity);
        holder.bind(activity, item);
        // The title shown comes from the ad the provider handed to consume.
        assertEquals("春季护肤小课堂，三步养出好气色", ((TextView) holder.itemView.findViewById(R.id.a6)).getText().toString());
        ShadowTestEnv.await(() -> ShadowTestEnv.reports("sdk_show_report").size() > shows);
        assertEquals("bighome", ShadowTestEnv.reports("sdk_show_report").get(shows).param("pagetype"));

        holder.itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://127.0.0.1:18443/ads/landing?adid=dsp-1001", opened.getDataString());
        ShadowTestEnv.await(() -> ShadowTestEnv.reports("sdk_click_report").size() > clicks);
        // This first tap's click report carries clickcount "1".
        assertEquals("1", ShadowTestEnv.reports("sdk_click_report").get(clicks).param("clickcount"));
    }
}
