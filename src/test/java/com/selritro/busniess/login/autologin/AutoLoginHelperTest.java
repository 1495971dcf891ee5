/*
 * Exercises AutoLoginHelper against the local backend. The visitor path is counted by the requests
 * the backend receives at DEVICE_LOGIN, and the start-up refresh of a member's account is checked
 * by changing the member's nickname on the server side first.
 */
package com.selritro.busniess.login.autologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.business.app.account.manager.AccountManager;
import com.base.business.common.storage.PreferenceHelper;
import com.qsmm.backend.BackendServer;
import com.qsmm.backend.LoginRoutes;
import com.selritro.busniess.login.LoginTestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginHelperTest {

    private static final String DEVICE_LOGIN = "/txqmould_ucenter/login/deviceLogin";

    private final AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        LoginTestEnv.start();
    }

    @Test
    public void visitorLoginSavesAGuestOnlyOnce() throws Exception {
        // Counts earlier requests, since the backend keeps them across tests.
        int before = BackendServer.received(DEVICE_LOGIN).size();
        AutoLoginHelper.visitorLoginIfNeeded();
        LoginTestEnv.await(() -> accounts.isGuest());
        assertTrue(accounts.isLogin());
        // The test expects event 18 from this guest login, and the device is then marked as
        // judged.
        assertEquals(Integer.valueOf(18), LoginTestEnv.lastEvent());
        assertTrue(PreferenceHelper.getBoolean2("key_is_judged_visitor", false));

        // neither a saved login nor a device already judged asks again
        AutoLoginHelper.visitorLoginIfNeeded();
        accounts.saveAccount(null, null);
        AutoLoginHelper.visitorLoginIfNeeded();
        LoginTestEnv.settle();
        // settle() gives either call time to reach the backend; only the first visitor login did.
        assertEquals(before + 1, BackendServer.received(DEVICE_LOGIN).size());
        assertFalse(accounts.isLogin());
    }

    @Test
    public void autoLoginAtStartRefreshesTheMembersAccount() throws Exception {
        LoginTestEnv.memberLogin("13800000011");
        // Changes the server's copy of the profile after login, so the nickname asserted below can
        // only come from the refresh.
        LoginRoutes.accountOfMobile("13800000011").info.get("1").put("nickname", "小红");
        LoginTestEnv.events.clear();

        AutoLoginHelper.autoLoginIfNeeded(RuntimeEnvironment.getApplication());
        // Waits for event 3, which the refresh publishes.
        LoginTestEnv.await(() -> LoginTestEnv.events.contains(3));
        assertEquals("小红", accounts.getCurLoginInfo().getNickname());
        assertEquals(1, accounts.getCurPlatform());
        assertEquals("13800000011", accounts.getMobile());
    }
}
