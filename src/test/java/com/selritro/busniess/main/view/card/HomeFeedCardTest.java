/*
 * Tests HomeFeedCard against MineTestAccount's local backend, with the card set as the content
 * view of a plain FragmentActivity. It covers the mine area before and after login, a session
 * whose token has expired, and the menu rows that go through login. Each test starts the backend,
 * builds the card, calls onResume and then waits on views or state, because the card fills in
 * after asynchronous requests. tap() moves the system clock a second forward before each click and
 * returns the intent that click started, so repeated taps stay apart and each assertion reads its
 * own navigation.
 */
package com.selritro.busniess.main.view.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.qsmm.backend.LoginRoutes;
import com.qsmm.backend.MineRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.selritro.busniess.mine.MineTestAccount;
import com.selritro.busniess.mine.view.activity.SettingActivity;
import com.selritro.busniess.nativeh5.view.activity.CommonH5Activity;
import com.selritro.busniess.period.view.activity.PeriodDataSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedCardTest {

    @Test
    public void mineTabShowsTheLoginPromptThenTheAccountWithItsBalance() throws Exception {
        MineTestAccount.start();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        HomeFeedCard card = new HomeFeedCard(activity);
        activity.setContentView(card);
        card.onResume(true);
        // R.id.nc may not exist right after onResume, so the test waits for it before reading any
        // of the views.
        MineTestAccount.await(() -> card.findViewById(R.id.nc) != null);
        TextView nickname = card.findViewById(R.id.nc);
        TextView balance = card.findViewById(R.id.nh);
        TextView gold = card.findViewById(R.id.n_);
        assertEquals(activity.getString(R.string.df), nickname.getText().toString());
        // Before login the nickname shows R.string.df and the balance shows a placeholder.
        assertEquals(" - - ", balance.getText().toString());

        // The server-side balance is set before login; 12345 then shows as "1.23" in the balance
        // field (two decimals) and unchanged as "12345" in the gold field.
        MineRoutes.account("mine-tab").balance = 12345;
        MineTestAccount.login("mine-tab", "小红", 1);
        MineTestAccount.await(() -> "1.23".equals(balance.getText().toString()));
        assertEquals("小红", nickname.getText().toString());
        assertEquals("1.23", balance.getText().toString());
        assertEquals("12345", gold.getText().toString());
        // The label is R.string.dp, a colon and the account's invite code INV8.
        assertEquals(activity.getString(R.string.dp) + ":INV8",
                ((TextView) card.findViewById(R.id.nb)).getText().toString());

        // Tapping R.id.n0 copies the bare invite code, without the label, to the clipboard.
        tap(card, R.id.n0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INV8", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(CommonH5Activity.class.getName(), tap(card, R.id.j7).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(card, R.id.jh).getComponent().getClassName());
    }

    @Test
    public void aMemberWhoseTokenExpiredIsLoggedOutWithAToastWhenTheMineTabAsksForTheBalance() throws Exception {
        MineTestAccount.start();
        MineTestAccount.login("mine-expired", "小红", 1);
        // The token expires after login but before the card is built, so the card's first balance
        // request is the one that fails.
        LoginRoutes.expireToken("token-mine-expired");
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        HomeFeedCard card = new HomeFeedCard(activity);
        activity.setContentView(card);
        card.onResume(true);
        // The card logs the account out and shows R.string.ee.
        MineTestAccount.await(() -> !ExtendedDeviceInfo.isLoggedIn());
        assertFalse(ExtendedDeviceInfo.isLoggedIn());
        assertEquals(activity.getString(R.string.ee), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuRowsGoThroughLoginUntilLoggedInAndTheActivityPageNeedsAPhoneAccount() throws Exception {
        MineTestAccount.start();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        HomeFeedCard card = new HomeFeedCard(activity);
        activity.setContentView(card);
        card.onResume(false);
        MineTestAccount.await(() -> card.findViewById(R.id.js) != null);

        assertEquals(LoginActivity.class.getName(), tap(card, R.id.js).getComponent().getClassName());
        MineTestAccount.login("menu-user", "小红", 1);
        // The same row that sent a logged-out user to login now opens PeriodDataSetActivity.
        assertEquals(PeriodDataSetActivity.class.getName(), tap(card, R.id.js).getComponent().getClassName());
        Intent page = tap(card, R.id.jb);
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(UrlConstants.CONTROL_PAGE_URL, page.getStringExtra("url"));

        // The last login argument changes from 1 to 0. With 0, R.id.jb goes to LoginActivity with
        // login_from 1 and the control page url, instead of opening that page directly.
        MineTestAccount.login("menu-guest", "游客", 0);
        Intent login = tap(card, R.id.jb);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("login_from", 0));
        assertEquals(UrlConstants.CONTROL_PAGE_URL, login.getStringExtra("url"));
    }

    private static Intent tap(HomeFeedCard card, int id) {
        // Keeps consecutive taps a second apart on the emulated clock so none is dropped as a
        // repeat.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        card.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so each tap reads only what it
        // started; it is null if nothing was started.
        return shadowOf((Activity) card.getContext()).getNextStartedActivity();
    }
}
