/*
 * Drives the make-money page through ToolCard's onResume and onPause and through account events,
 * and reads each load from the web view's Robolectric shadow. The page shares the stored token
 * preference and the account singleton with the test. The test sets both before each step, then
 * checks which URL and token the next load picks. Order matters: after onPause an account event
 * changes nothing until the next onResume.
 */
package com.selritro.busniess.task.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.app.account.bean.AccountInfo;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.event.AppEvent;
import com.base.business.app.observer.AppObservable;
import com.base.business.app.urls.UrlConfig;
import com.base.business.common.storage.PreferenceHelper;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.main.view.card.ToolCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The make-money tab: ToolCard's TaskCenterPage loads the task centre (or its login page) with a
 * time token, and reloads on login events, at once when shown and on the next resume when hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCenterPageTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
        // Starting logged out makes the first load the login page, whatever account an earlier
        // test saved.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // Without this, observers that earlier tests' pages registered would also get the events
        // fired below.
        AppObservable.getInstance().deleteObservers();
    }

    @Test
    public void taskCentreLoadsOnResumeAndReloadsOnLoginWhenShownOrLater() {
        // 30 * 60 * 1000 ms puts the token 30 minutes in the past, inside the hour for which it is
        // reused.
        long hourAgo = System.currentTimeMillis() - 30 * 60 * 1000;
        PreferenceHelper.putLong2("make_money_expire_time_key", hourAgo);
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ToolCard card = new ToolCard(host);
        // These casts follow the layout: the page is the first child of R.id.gn, and the web view
        // sits two view groups inside it, so a layout change breaks these lookups.
        TaskCenterPage page = (TaskCenterPage) ((ViewGroup) card.findViewById(R.id.gn)).getChildAt(0);
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) page.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // Building the card loads nothing; the first load waits for onResume.
        assertNull(shadowOf(web).getLastLoadedUrl());

        card.onResume(false);
        // a token younger than an hour is reused
        assertEquals("https://127.0.0.1:18443/h5/make_money/login.html?timeToken=" + hourAgo, shadowOf(web).getLastLoadedUrl());

        // While the card is shown, the saved login reloads the page at once with the same token.
        login();
        assertEquals(UrlConstants.MAKE_MONEY_URL + "taskcenter.html?timeToken=" + hourAgo, shadowOf(web).getLastLoadedUrl());

        // hidden: the reload waits for the next resume; an old token is renewed then
        card.onPause();
        // Moving the token two more hours back makes it 2.5 hours old, past the hour, so the next
        // load must renew it.
        PreferenceHelper.putLong2("make_money_expire_time_key", hourAgo - 2 * 60 * 60 * 1000);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        AppObservable.getInstance().notifyEvent(2);
        assertEquals(UrlConstants.MAKE_MONEY_URL + "taskcenter.html?timeToken=" + hourAgo, shadowOf(web).getLastLoadedUrl());
        card.onResume(false);
        // The page writes the renewed token back to the same preference, so this is the value the
        // URL must carry.
        long renewed = PreferenceHelper.getLong2("make_money_expire_time_key", 0L);
        assertTrue(renewed > hourAgo);
        assertEquals(UrlConstants.MAKE_MONEY_URL + "login.html?timeToken=" + renewed, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Saves an online account that has a single login on platform 1, under event type 12; the test
     * relies on this save to switch the shown page to the task centre.
     */
    private static void login() {
        LoginInfo login = new LoginInfo();
        login.setNickname("小红");
        login.setPlatform(1);
        Map<Integer, LoginInfo> logins = new HashMap<>();
        logins.put(1, login);
        AccountInfo info = new AccountInfo(logins, 1);
        info.setAccid("task-user");
        info.setOnLine(true);
        AppEvent event = new AppEvent();
        event.setType(12);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(info, event);
    }
}
