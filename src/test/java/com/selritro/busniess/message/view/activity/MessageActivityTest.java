/*
 * Checks MessageActivity's notice list against MineTestAccount's backend: notices belong to one
 * account, opening the list clears HomeFeedCard's unread dot, rows open their target or nothing,
 * and a failed load shows an error view that reloads on tap. The first test reaches the activity
 * through the intent the card started, so the card and the list share the logged-in account and
 * its read state. titles and row walk only the RecyclerView's attached children, so they see the
 * rows that are laid out, not the whole adapter.
 */
package com.selritro.busniess.message.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qsmm.backend.MineRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.main.view.card.HomeFeedCard;
import com.selritro.busniess.mine.MineTestAccount;
import com.selritro.busniess.nativeh5.view.activity.CommonH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void messagesOfTheAccountAreListedAndReadingThemClearsTheRedDot() throws Exception {
        MineTestAccount.start();
        // The reader gets a notice with a target url; the other account's notice must not appear
        // in the reader's list.
        MineRoutes.account("msg-reader").addNotice("经期将至", "预计三天后来月经", "5", "https://h5.local/notice");
        MineRoutes.account("someone-else").addNotice("别人的消息", "不该出现", "0", "");
        MineTestAccount.login("msg-reader", "小红", 1);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        HomeFeedCard card = new HomeFeedCard(host);
        host.setContentView(card);
        card.onResume(false);
        MineTestAccount.await(() -> card.findViewById(R.id.dg) != null
                && card.findViewById(R.id.dg).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, card.findViewById(R.id.dg).getVisibility());

        card.findViewById(R.id.jg).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        // Built from the card's own intent so that any extras the card set reach the activity.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, next).setup().get();
        RecyclerView list = messages.findViewById(R.id.kf);
        // Besides the reader's notice the list has a welcome row; the second test shows that an
        // account with no notices of its own gets that row too.
        MineTestAccount.await(() -> titles(list).size() == 2);
        assertEquals("[经期将至, 欢迎使用]", titles(list).toString());
        // Loading the list marks the notices read, and the card's dot becomes INVISIBLE (not
        // GONE).
        assertEquals(View.INVISIBLE, card.findViewById(R.id.dg).getVisibility());

        // a row with a target opens it; the welcome row (gowhere 0) opens nothing
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row(list, "经期将至").performClick();
        Intent target = shadowOf(messages).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), target.getComponent().getClassName());
        assertEquals("https://h5.local/notice", target.getStringExtra("url"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row(list, "欢迎使用").performClick();
        // null means the welcome row's tap started no activity.
        assertNull(shadowOf(messages).getNextStartedActivity());

        // read state is kept per account: another account has its own unread notice, and the
        // first one's stay read when it comes back
        View dot = card.findViewById(R.id.dg);
        MineTestAccount.login("someone-else", "小蓝", 1);
        // Switching to the other account shows its own unread notice.
        MineTestAccount.await(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());
        MineTestAccount.login("msg-reader", "小红", 1);
        MineTestAccount.await(() -> dot.getVisibility() != View.VISIBLE);
        // Back on the first account, its notices are still read and the dot stays hidden.
        assertEquals(View.INVISIBLE, dot.getVisibility());
    }

    @Test
    public void withoutASessionTheErrorViewShowsAndATapLoadsAgain() throws Exception {
        MineTestAccount.start();
        MessageActivity messages = Robolectric.setupActivity(MessageActivity.class);
        View error = messages.findViewById(R.id.bs);
        // No one is logged in, so the load fails and the error view appears.
        MineTestAccount.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, error.getVisibility());

        MineTestAccount.login("msg-late", "小红", 1);
        // After a login, tapping the error view loads the list again.
        error.performClick();
        RecyclerView list = messages.findViewById(R.id.kf);
        MineTestAccount.await(() -> titles(list).size() == 1);
        assertEquals("[欢迎使用]", titles(list).toString());
        // After a successful load the error view is GONE, not merely INVISIBLE.
        assertEquals(View.GONE, error.getVisibility());
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.oa);
            if (text != null && title.equals(text.getText().toString())) {
                // Returns the row's R.id.gq view, which is the one the test clicks; null if no
                // laid-out row has that title.
                return list.getChildAt(i).findViewById(R.id.gq);
            }
        }
        return null;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.oa);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
