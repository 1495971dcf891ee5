/*
 * Expires tokens on the local backend and checks how the app reacts in three cases: a member
 * refreshed at start, a member using SmsLogin, and a guest. Members are logged out, with or
 * without a toast. A guest gets a new visitor token and keeps its account.
 */
package com.selritro.busniess.login.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.base.business.app.account.manager.AccountManager;
import com.base.business.common.storage.PreferenceHelper;
import com.qsmm.backend.LoginRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.LoginTestEnv;
import com.selritro.busniess.login.api.SmsLogin;
import com.selritro.busniess.login.autologin.AutoLoginHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TokenErrorCheckerTest {

    private final AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        LoginTestEnv.start();
    }

    @Test
    public void expiredTokenLogsAMemberOutAndGetsAGuestANewOne() throws Exception {
        // member, refreshed at start: logged out without a word
        LoginTestEnv.memberLogin("13800000021");
        LoginRoutes.expireToken(accounts.getLoginToken());
        // Toast count before the refresh, so equality afterwards proves no toast was shown.
        int toasts = ShadowToast.shownToastCount();
        AutoLoginHelper.autoLoginIfNeeded(RuntimeEnvironment.getApplication());
        LoginTestEnv.await(() -> !accounts.isLogin());
        // The test expects event 6 for this logout.
        assertEquals(Integer.valueOf(6), LoginTestEnv.lastEvent());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // member binding a number: logged out with the toast
        LoginTestEnv.memberLogin("13800000022");
        LoginRoutes.expireToken(accounts.getLoginToken());
        // Any request carrying the expired token brings the error; the code and the null callback
        // only serve to make such a request.
        new SmsLogin(RuntimeEnvironment.getApplication(), null).loginWithSms("13800000023", "1234", 1);
        LoginTestEnv.await(() -> !accounts.isLogin());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ee), ShadowToast.getTextOfLatestToast());

        // guest: a new visitor token for the same guest account
        accounts.saveAccount(null, null);
        PreferenceHelper.remove2("key_is_judged_visitor");
        AutoLoginHelper.visitorLoginIfNeeded();
        LoginTestEnv.await(() -> accounts.isGuest());
        String guestId = accounts.getAccid();
        String oldToken = accounts.getLoginToken();
        LoginRoutes.expireToken(oldToken);
        new SmsLogin(RuntimeEnvironment.getApplication(), null).loginWithSms("13800000023", "1234", 1);
        // Waits for the token to change rather than for a logout, since a guest stays logged in.
        LoginTestEnv.await(() -> !oldToken.equals(accounts.getLoginToken()));
        assertTrue(accounts.isGuest());
        assertEquals(guestId, accounts.getAccid());
        assertNotEquals(oldToken, accounts.getLoginToken());
        // The default is true, so this passes only if the fail flag was stored as false.
        assertFalse(PreferenceHelper.getBoolean2("key_visitor_token_fail", true));
    }
}
