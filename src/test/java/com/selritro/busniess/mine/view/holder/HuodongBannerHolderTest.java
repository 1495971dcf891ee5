/*
 * Checks the banner row MineAdapter builds for a MineItem titled adv_and_act. The first
 * HuodongItemBean's title is shown, and tapping opens CommonH5Activity with that item's url. Each
 * show is logged once through AsyncLogger into ActLogDao. EventDeduper holds the shows already
 * reported, so a rebind logs nothing new until it is reset. shows() flushes the logger's looper
 * before counting, because the logs are written there.
 */
package com.selritro.busniess.mine.view.holder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.base.business.model.ActLogItem;
import com.base.business.stats.AsyncLogger;
import com.base.business.storage.ActLogDao;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.mine.MineTestAccount;
import com.selritro.busniess.mine.bean.HuodongItemBean;
import com.selritro.busniess.mine.bean.MineItem;
import com.selritro.busniess.mine.stats.EventDeduper;
import com.selritro.busniess.mine.view.adapter.MineAdapter;
import com.selritro.busniess.nativeh5.view.activity.CommonH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HuodongBannerHolderTest {

    @Test
    public void bannerShowsTheFirstItemOpensTheTappedPageAndReportsEachShowOnce() throws Exception {
        MineTestAccount.start();
        ActLogDao dao = ActLogDao.getInstance(RuntimeEnvironment.getApplication());
        // Deleting as many logs as are counted empties the table, so show counts start at zero.
        dao.deleteLogs(dao.countLogs());
        MineItem module = new MineItem();
        module.setTitle("adv_and_act");
        module.setItems(Arrays.asList(item("经期好物", "https://h5.local/a"), item("第二期", "https://h5.local/b")));
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MineAdapter adapter = new MineAdapter(activity, Arrays.asList(module));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // The row exists only after layout has run on the main looper, so the test waits for
        // R.id.d3 to appear.
        MineTestAccount.await(() -> list.findViewById(R.id.d3) != null);
        assertEquals("经期好物", ((TextView) list.findViewById(R.id.oa)).getText().toString());

        ((View) list.findViewById(R.id.d3).getParent()).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.local/a", page.getStringExtra("url"));

        // binding again does not report the same show; after the page is left it does
        adapter.notifyItemChanged(0);
        // Idling runs the rebind; the count stays 1 because EventDeduper already holds this show.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shows(dao));
        EventDeduper.reset();
        adapter.notifyItemChanged(0);
        // After the reset the same rebind logs again, so the count reaches 2.
        MineTestAccount.await(() -> shows(dao) == 2);
        assertEquals(2, shows(dao));
    }

    private static HuodongItemBean item(String title, String url) {
        HuodongItemBean item = new HuodongItemBean();
        item.setTitle(title);
        item.setUrl(url);
        return item;
    }

    private static int shows(ActLogDao dao) {
        // Log writes are posted to AsyncLogger's handler; idling its looper first makes them
        // visible to the query.
        shadowOf(AsyncLogger.getHandler().getLooper()).idle();
        int shows = 0;
        // Only the first 100 logs are read, and only entries with act entry id 1031006 and type
        // show are counted.
        for (ActLogItem log : dao.queryLogs(100)) {
            if ("1031006".equals(log.getActEntryId()) && "show".equals(log.getType())) {
                shows++;
            }
        }
        return shows;
    }
}
