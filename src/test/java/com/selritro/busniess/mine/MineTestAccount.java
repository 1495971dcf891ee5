/*
 * Prepares each mine test against the local BackendServer. start() initialises the app context and
 * urls, clears MineRoutes, logs out, drops every AppObservable observer and resets ClickGuard's
 * last tap time, and it must run before login(). login() builds a one-platform AccountInfo,
 * registers its token with LoginRoutes and saves it through AccountManager with a type-2 event. It
 * then returns the MineRoutes account for that accid. await() keeps running the main looper while
 * a condition is false, since answers are delivered there.
 */
package com.selritro.busniess.mine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.business.AppContext;
import com.base.business.app.account.bean.AccountInfo;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.event.AppEvent;
import com.base.business.app.observer.AppObservable;
import com.base.business.app.urls.UrlConfig;
import com.base.lib.common.utils.ClickGuard;
import com.qsmm.backend.BackendServer;
import com.qsmm.backend.LoginRoutes;
import com.qsmm.backend.MineRoutes;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test set-up of the mine tests: the backend stand-in with empty mine data, and a logged-out start, and an account
 * logged in the way a login saves it (event 2), its token known to the stand-in's login routes.
 */
public class MineTestAccount {

    public static void start() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
        BackendServer.start();
        MineRoutes.reset();
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        // screens of earlier tests must not hear this test's events
        AppObservable.getInstance().deleteObservers();
        // the tap guard keeps the last tap time of an earlier test, whose clock ran ahead of this
        // one's: start it afresh so this test's first tap passes
        Field lastClick = ClickGuard.class.getDeclaredField("lastClickTime");
        // setLong with a null target works only because lastClickTime is static; on an instance
        // field it would throw.
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000L);
    }

    public static MineRoutes.Account login(String accid, String nickname, int platform) {
        LoginInfo login = new LoginInfo();
        login.setNickname(nickname);
        login.setPlatform(platform);
        Map<Integer, LoginInfo> logins = new HashMap<>();
        logins.put(platform, login);
        AccountInfo info = new AccountInfo(logins, platform);
        info.setAccid(accid);
        // The token is derived from the accid, e.g. "setting-user" gives "token-setting-user", and
        // the same pair goes to LoginRoutes so requests carrying it map back to this accid.
        info.setLoginToken("token-" + accid);
        LoginRoutes.knowToken("token-" + accid, accid);
        info.setMobile("13800000000");
        // The invite code uses the accid's length: "setting-user" has 12 characters, giving
        // "INV12".
        info.setInviteCode("INV" + accid.length());
        info.setOnLine(true);
        AppEvent event = new AppEvent();
        event.setType(2);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(info, event);
        return MineRoutes.account(accid);
    }

    /** Runs the main looper until the condition holds (server answers arrive there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds of idle plus a 10 ms sleep, about ten seconds. The condition is
        // checked before each round, so a condition already true returns at once. On timeout the
        // method returns without failing, so callers must assert afterwards.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
