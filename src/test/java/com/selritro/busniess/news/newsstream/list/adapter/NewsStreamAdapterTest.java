/*
 * Drives a HomeBaoMaView list inside a bare Robolectric activity and checks it against the
 * requests NewsTestServer receives. setUp starts the server, attaches the view, fixes the list
 * height, calls enterPeriodMode and onPageShown, then idles the main looper until the first eight
 * items are in. Each test acts through scroll calls, touch events or clicks, then checks the
 * adapter and the requests recorded by BackendServer.received. count, row and title read the
 * adapter and its bound holders, so they see only rows that are laid out at that moment.
 */
package com.selritro.busniess.news.newsstream.list.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qsmm.backend.BackendServer;
import com.qsmm.backend.NewsRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.mine.view.activity.SettingActivity;
import com.selritro.busniess.news.NewsTestServer;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsdetail.view.activity.NewsDetailActivity;
import com.selritro.busniess.news.newsstream.cache.NewsStreamCache;
import com.selritro.busniess.period.view.widget.HomeBaoMaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * The news stream as the record tab shows it: HomeBaoMaView with its XRecyclerView, sized as
 * HomeRecordView sizes it and in news mode.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsStreamAdapterTest {

    private ActivityController<Activity> controller;
    private Activity activity;
    private HomeBaoMaView stream;

    @Before
    public void setUp() throws Exception {
        NewsTestServer.start();
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        stream = new HomeBaoMaView(activity);
        activity.setContentView(stream);
        // A fixed 400-pixel height bounds the viewport, so only the first rows are bound.
        // Scrolling to a later position has to move the list.
        stream.recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
        stream.enterPeriodMode();
        stream.onPageShown(false);
        // Every test assumes that exactly eight items are present once setUp returns.
        NewsTestServer.await(() -> count() == 8);
        // the "refresh done" header folds away after a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @After
    public void tearDown() {
        stream.unregisterObserver();
        NewsStreamCache.getInstance().setCallback(null);
        // NewsStreamCache is a singleton that outlives the test. Its callback is cleared and the
        // view unregistered before the activity goes, so the next test's stream starts with no
        // leftover listener.
        controller.destroy();
    }

    @Test
    public void streamShowsTheFirstPageThenTheNextPageOnScrollingToTheEnd() throws Exception {
        // adapter position 0 is the pull-to-refresh header
        assertEquals("经期饮食小贴士：这几类食物可以适量多吃", title(1).getText().toString());
        // one picture, three pictures, none: the three row styles
        assertNotNull(row(1).findViewById(R.id.e9));
        assertNotNull(row(2).findViewById(R.id.eb));
        assertEquals(null, row(3).findViewById(R.id.e9));

        // With eight items the adapter has ten positions: the header at 0, items 1 to 8, and one
        // more row at 9. Position 9 is therefore the last, and reaching it brings the count from 8
        // to 16.
        stream.recyclerView.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        NewsTestServer.await(() -> count() == 16);
        // The second-page request was sent with passback "8", after eight items were held.
        assertEquals("8", last("/NewsStar/news.gp").param("passback"));
    }

    @Test
    public void anOpenedTitleTurnsTheReadColourAndItsDetailScreenStarts() throws Exception {
        int unread = activity.getResources().getColor(R.color.ev);
        assertEquals(unread, title(1).getCurrentTextColor());

        // One click both recolours this title and starts the detail screen. Row 2 keeps the unread
        // colour, so the change applies only to the clicked item.
        row(1).performClick();
        assertEquals(activity.getResources().getColor(R.color.er), title(1).getCurrentTextColor());
        assertEquals(unread, title(2).getCurrentTextColor());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        // The item travels as a serializable extra under key_news_info. The first served item's
        // URL is NewsRoutes.HOST followed by /news/a/1.html.
        assertEquals(NewsRoutes.HOST + "/news/a/1.html", ((NewsInfo) started.getSerializableExtra("key_news_info")).getUrl());
    }

    @Test
    public void pullingDownPrependsNewerItemsUnderATipAndTheDividerRowRefreshesAgain() throws Exception {
        // This is the request count before the pull. The later wait can then expect exactly two
        // more: one from the pull and one from the click on position 9.
        int requests = BackendServer.received("/NewsStar/news.gp").size();
        pullDown();
        // The expected 17 is 8 old items, plus 8 newer ones, plus the row at position 9 that asks
        // for more.
        NewsTestServer.await(() -> count() == 17);
        assertEquals("-1", last("/NewsStar/news.gp").param("direction"));
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 now holds a tip, and its text is read from the first child.
        assertEquals("已为您推荐8条更新", ((TextView) ((ViewGroup) row(0)).getChildAt(0)).getText().toString());

        // the new batch sits above the divider row (position 9), which asks for more again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // row() needs a bound holder. Scrolling brings position 9 into the laid-out rows after the
        // tip has folded away during the two idle seconds.
        stream.recyclerView.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(9).findViewById(R.id.lx));
        row(9).performClick();
        // Clicking the row at position 9 adds the second request since the count was taken, again
        // with direction -1.
        NewsTestServer.await(() -> BackendServer.received("/NewsStar/news.gp").size() == requests + 2);
        assertEquals("-1", last("/NewsStar/news.gp").param("direction"));
    }

    @Test
    public void clearingTheCacheInSettingsEmptiesTheStreamAndTheNextShowLoadsItAfresh() throws Exception {
        // The cache is cleared from a separate activity. The stream, still attached to the first
        // activity, shows the empty list without being touched.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.j1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_right).performClick();
        settings.destroy();
        assertEquals(0, count());

        stream.onPageShown(false);
        NewsTestServer.await(() -> count() == 8);
        // The reload after clearing starts from an empty passback rather than continuing from the
        // earlier page.
        assertEquals("", last("/NewsStar/news.gp").param("passback"));
    }

    /**
     * Simulates a downward drag on the list. The finger goes down at y 50, moves nine times from
     * 100 to 500 in steps of 50, and lifts at 500. Event times rise from t to t + 600, so the
     * gesture reads as one continuous pull that is longer than the 400-pixel list.
     */
    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        View list = stream.recyclerView;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 500; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    private int count() {
        // Removes the two extra adapter rows, the header at 0 and the row at the end. So ten
        // adapter positions mean eight items.
        return stream.recyclerView.getAdapter().getItemCount() - 2;
    }

    private View row(int position) {
        // Only bound positions have a holder. For a row that is scrolled out of view or not yet
        // laid out this is null, and the next line throws.
        RecyclerView.ViewHolder holder = stream.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    private TextView title(int position) {
        return row(position).findViewById(R.id.og);
    }

    /**
     * Returns the newest request recorded for the path. With none recorded, get(-1) throws.
     */
    private static BackendServer.Request last(String path) {
        List<BackendServer.Request> all = BackendServer.received(path);
        return all.get(all.size() - 1);
    }
}
