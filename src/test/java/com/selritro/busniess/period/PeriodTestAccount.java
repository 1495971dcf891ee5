package com.selritro.busniess.period;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.base.business.AppContext;
import com.base.business.app.account.bean.AccountInfo;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.urls.UrlConfig;
import com.qsmm.backend.BackendServer;
import com.qsmm.backend.PeriodRoutes;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test set-up of the period tests: the backend stand-in with empty period data, and a logged-in
 * account.
 */
public class PeriodTestAccount {

    public static final String ACCID = "period-tester";

    public static PeriodRoutes.Account login() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
        BackendServer.start();
        PeriodRoutes.reset();
        Map<Integer, LoginInfo> logins = new HashMap<>();
        logins.put(1, new LoginInfo());
        AccountInfo info = new AccountInfo(logins, 1);
        info.setAccid(ACCID);
        info.setOnLine(true);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).saveAccount(info, null);
        return PeriodRoutes.account(ACCID);
    }

    /** Runs the main looper until the condition holds (server answers arrive there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
