/*
 * Sets up the login tests. start() brings the app, the local backend and the device preferences to
 * a known state with nobody logged in, and registers one recorder that appends the type of every
 * AppEvent to events. Tests open LoginActivity screens with open() and close them together with
 * close(). They tap views with click() and wait for server answers with await() or settle(), which
 * run the main looper between real sleeps. lastEvent() reads the recorded types back, and
 * memberLogin() gives a test a logged-in member in one call.
 */
package com.selritro.busniess.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.base.business.AppContext;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.event.AppEvent;
import com.base.business.app.observer.AppObservable;
import com.base.business.app.urls.UrlConfig;
import com.base.business.common.storage.PreferenceHelper;
import com.base.lib.common.utils.ClickGuard;
import com.qsmm.backend.BackendServer;
import com.qsmm.backend.LoginRoutes;
import com.selritro.busniess.login.api.SmsLogin;
import com.selritro.busniess.login.autologin.AutoLoginHelper;
import com.selritro.busniess.login.view.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Login test set-up: backend stand-in without accounts, no login on the device, app events recorded. */
public class LoginTestEnv {

    /**
     * Event types in arrival order; copy-on-write, so lastEvent and await can iterate while the
     * recorder appends.
     */
    public static final List<Integer> events = new CopyOnWriteArrayList<>();
    private static final List<ActivityController<LoginActivity>> screens = new ArrayList<>();
    /**
     * One shared instance, so start() can remove and re-add it and it stays registered once
     * however many tests ran before.
     */
    private static final Observer recorder = (observable, event) -> {
        if (event instanceof AppEvent) {
            events.add(((AppEvent) event).getType());
        }
    };

    public static void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // let the app's own visitor login 3 s after start pass (skipped) and answers to earlier tests arrive
        PreferenceHelper.putBoolean2("key_is_judged_visitor", true);
        PreferenceHelper.remove2("key_visitor_token_fail");
        // Four seconds of main-looper time takes the app past its 3 s delay; settle() then lets
        // late answers land before the backend is reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        settle();
        UrlConfig.init(app, false);
        BackendServer.start();
        LoginRoutes.reset();
        // Saving null clears the stored login, so every test starts logged out.
        AccountManager.getInstance(app).saveAccount(null, null);
        // The judged flag is removed only after the delayed start-up login has passed, so a test's
        // own visitorLoginIfNeeded can still reach the backend.
        PreferenceHelper.remove2("key_is_judged_visitor");
        // statics an earlier test may have left: the last tap time, a visitor login still waiting
        set(ClickGuard.class, "lastClickTime", -1000L);
        set(AutoLoginHelper.class, "visitorLogin", null);
        events.clear();
        // Removing before adding keeps the recorder from being registered twice.
        AppObservable.getInstance().deleteObserver(recorder);
        AppObservable.getInstance().addObserver(recorder);
    }

    /**
     * Writes a static field by reflection; the null target works only for static fields, and a
     * renamed field fails here with NoSuchFieldException.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static LoginActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume; the controller is kept so
        // close() can end it.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    public static void close() {
        for (ActivityController<LoginActivity> screen : screens) {
            // Ends every screen opened since the last close, then forgets them.
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    /** The last account event (14, the new-user popup state after a visitor login, left out). */
    public static Integer lastEvent() {
        // Scans from the newest event: for [2, 14] it returns 2, and for an empty list or only 14s
        // it returns null.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i) != 14) {
                return events.get(i);
            }
        }
        return null;
    }

    /** A tap a second after the last one (the app drops taps less than 500 ms apart). */
    public static void click(View view) {
        // Each tap lands 1000 ms after the previous one on the shadow clock, over the 500 ms
        // limit, without real waiting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** Runs the main looper until the condition holds (server answers arrive there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // At most 1000 rounds of idle plus a 10 ms sleep, about 10 s; if the condition never holds
        // it returns without failing and the caller's next assertion reports it.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets half a second of answers arrive, to see that nothing more comes. */
    public static void settle() throws Exception {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs a member in with a mobile number through SmsLogin, as the phone form does. */
    public static AccountManager memberLogin(String mobile) throws Exception {
        // One-element array, so the anonymous callback can write what the lambdas below read.
        final String[] result = {null};
        SmsLogin smsLogin = new SmsLogin(RuntimeEnvironment.getApplication(), new LoginFlowCallbacks.LoginFlowCallback() {
            public void onSent() {
                result[0] = "sent";
            }

            public void onSuccess() {
                result[0] = "ok";
            }

            public void onFailure(String code, String msg) {
                result[0] = code;
            }
        });
        smsLogin.sendSmsCode(mobile, "login");
        // Waits for the first answer to the code request, sent or a failure code, before asking
        // the backend for the code it issued.
        await(() -> result[0] != null);
        smsLogin.registerWithSms(mobile, LoginRoutes.smsCode(mobile), null, "0");
        // Done once onSuccess sets ok; the returned manager is the app-wide singleton holding the
        // new account.
        await(() -> "ok".equals(result[0]));
        return AccountManager.getInstance(RuntimeEnvironment.getApplication());
    }
}
