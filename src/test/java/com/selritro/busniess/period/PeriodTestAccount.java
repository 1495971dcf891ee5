/*
 * Shared set-up for the period tests. login points the app at the test application, starts
 * BackendServer and resets PeriodRoutes. It also clears the calendar and life-stage singletons and
 * the click guard, then saves an online account whose id is ACCID. It returns the server-side
 * record for that id, which tests seed before acting and inspect afterwards. await pumps the main
 * looper until a condition holds, because replies are delivered there.
 */
package com.selritro.busniess.period;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.business.AppContext;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.app.account.bean.AccountInfo;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.urls.UrlConfig;
import com.base.lib.common.utils.ClickGuard;
import com.qsmm.backend.BackendServer;
import com.qsmm.backend.PeriodRoutes;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.period.cache.PeriodCalendarManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test set-up of the period tests: the backend stand-in with empty period data, and a logged-in
 * account.
 */
public class PeriodTestAccount {

    /**
     * The same id is saved locally and used to look up the server-side record, so both sides refer
     * to one account.
     */
    public static final String ACCID = "period-tester";

    public static PeriodRoutes.Account login() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
        BackendServer.start();
        PeriodRoutes.reset();
        // the app's singletons outlive a test: start with no calendar and no life stage
        PeriodCalendarManager.getInstance().clear();
        LifeStagesManager.getInstance().setStagesInfo(null);
        allowClicks();
        // the app's own visitor login after start must not replace this account
        PreferenceHelper.putBoolean2("key_is_judged_visitor", true);
        Map<Integer, LoginInfo> logins = new HashMap<>();
        logins.put(1, new LoginInfo());
        AccountInfo info = new AccountInfo(logins, 1);
        info.setAccid(ACCID);
        info.setOnLine(true);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(info, null);
        return PeriodRoutes.account(ACCID);
    }

    /** Forgets the last click of an earlier test (the clock starts again in each test). */
    public static void allowClicks() throws Exception {
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Writes the static field by reflection. null is the target because the field belongs to
        // the class, not to an instance.
        last.setLong(null, -1000L);
    }

    /** Runs the main looper until the condition holds (server answers arrive there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Stops silently after 1000 rounds, about ten seconds of sleeping plus idling. The
        // caller's next assertion then reports the failure.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the server's own threads time to answer before the looper is idled
            // again.
            Thread.sleep(10);
        }
    }
}
