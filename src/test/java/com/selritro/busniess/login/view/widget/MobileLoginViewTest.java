/*
 * Drives the phone form of LoginActivity against the local backend. openForm() opens a screen with
 * a number already typed, submit() types a code and taps nc, and newGuest() starts a visitor login
 * from a logged-out device. Guests typing a number are asked before logging into an account that
 * already has it and are bound to a new one. Wrong codes are refused, and after three of them the
 * captcha is required.
 */
package com.selritro.busniess.login.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.base.business.app.account.manager.AccountManager;
import com.base.business.common.storage.PreferenceHelper;
import com.qsmm.backend.BackendServer;
import com.qsmm.backend.LoginRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.LoginTestEnv;
import com.selritro.busniess.login.autologin.AutoLoginHelper;
import com.selritro.busniess.login.view.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MobileLoginViewTest {

    /**
     * Backend path of code logins, counted to tell which submissions reached the server.
     */
    private static final String MOBILE_LOGIN = "/txqmould_ucenter/login/mobileLogin";
    private final AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
    private LoginActivity activity;
    private TextView getCode;

    @Before
    public void setUp() throws Exception {
        LoginTestEnv.start();
    }

    @After
    public void tearDown() {
        LoginTestEnv.close();
    }

    private void openForm(String mobile, Intent intent) {
        activity = LoginTestEnv.open(intent);
        ((EditText) activity.findViewById(R.id.bt)).setText(mobile);
        // Kept because the countdown test reads its text and enabled state.
        getCode = activity.findViewById(R.id.n8);
    }

    private void submit(String code) {
        ((EditText) activity.findViewById(R.id.bv)).setText(code);
        LoginTestEnv.click(activity.findViewById(R.id.nc));
    }

    private String newGuest() throws Exception {
        accounts.saveAccount(null, null);
        PreferenceHelper.remove2("key_is_judged_visitor");
        AutoLoginHelper.visitorLoginIfNeeded();
        // Returns the guest's accid once the visitor login has saved it.
        LoginTestEnv.await(() -> accounts.isGuest());
        return accounts.getAccid();
    }

    /** The confirm dialog on screen (not the loading dialog), or null. */
    private static Dialog askDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The loading dialog is also the latest dialog at times, so only a showing one with
        // base_dialog_message counts.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.base_dialog_message) != null ? dialog : null;
    }

    @Test
    public void guestIsAskedBeforeLoggingIntoAnExistingNumberAndBindsANewOne() throws Exception {
        // The number must belong to an existing member for the guest to be asked.
        String memberId = LoginTestEnv.memberLogin("13800000002").getAccid();
        String guestId = newGuest();
        openForm("13800000002", new Intent());
        LoginTestEnv.click(getCode);
        LoginTestEnv.await(() -> askDialog() != null);
        Dialog ask = askDialog();
        assertEquals(activity.getString(R.string.aq),
                ((TextView) ask.findViewById(R.id.base_dialog_message)).getText().toString());
        ask.findViewById(R.id.base_dialog_left).performClick();
        // Tapping base_dialog_left leaves no code on the server.
        assertNull(LoginRoutes.smsCode("13800000002"));
        LoginTestEnv.click(getCode);
        // The new dialog must differ from the first, which the await would otherwise match at
        // once.
        LoginTestEnv.await(() -> askDialog() != null && askDialog() != ask);
        askDialog().findViewById(R.id.base_dialog_right).performClick();
        LoginTestEnv.await(() -> LoginRoutes.smsCode("13800000002") != null);
        submit(LoginRoutes.smsCode("13800000002"));
        LoginTestEnv.await(() -> activity.isFinishing());
        // The guest ends up logged into the member's account, with event 2.
        assertEquals(memberId, accounts.getAccid());
        assertEquals(Integer.valueOf(2), LoginTestEnv.lastEvent());

        // a new number is bound to the guest account itself (event 12)
        assertEquals(guestId, newGuest());
        // Logging out and calling visitor login again gave back the same guest id, so this number
        // is bound to that guest.
        openForm("13800000004", new Intent());
        LoginTestEnv.click(getCode);
        LoginTestEnv.await(() -> LoginRoutes.smsCode("13800000004") != null);
        submit(LoginRoutes.smsCode("13800000004"));
        LoginTestEnv.await(() -> activity.isFinishing());
        assertEquals(Integer.valueOf(12), LoginTestEnv.lastEvent());
        assertEquals(guestId, accounts.getAccid());
        assertEquals("13800000004", accounts.getMobile());
    }

    @Test
    public void shortAndWrongCodesAreRefusedAndRepeatedWrongCodesNeedTheCaptcha() throws Exception {
        String page = "https://127.0.0.1:18443/h5/lipstick_game.html";
        openForm("13800000003", new Intent().putExtra("login_from", 1).putExtra("url", page));
        LoginTestEnv.click(getCode);
        // The button disables itself when the countdown starts; the code exists by then.
        LoginTestEnv.await(() -> !getCode.isEnabled());
        String code = LoginRoutes.smsCode("13800000003");
        // The wrong code differs in its first digit: for 912345 it is 100000, for 123456 it is
        // 999999.
        String wrong = code.startsWith("9") ? "100000" : "999999";
        assertTrue(getCode.getText().toString().endsWith("s"));
        // Runs past the end of the countdown, after which the button text returns to d9 and taps
        // are accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(activity.getString(R.string.d9), getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        int before = BackendServer.received(MOBILE_LOGIN).size();
        // A three-digit code is refused before any request; the count of before + 3 checked below
        // proves it.
        submit("123");
        for (int i = 1; i <= 3; i++) {
            submit(wrong);
            // Copied into a final for the lambda.
            final int sent = before + i;
            // The toast text stays the same from one round to the next, so the request count is
            // what makes each round wait for its own answer.
            LoginTestEnv.await(() -> BackendServer.received(MOBILE_LOGIN).size() == sent && "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 3, BackendServer.received(MOBILE_LOGIN).size());

        submit(code);
        ViewGroup captcha = activity.findViewById(R.id.iz);
        // After three wrong codes even the right one only brings up the captcha view.
        LoginTestEnv.await(() -> captcha.getVisibility() == View.VISIBLE);
        submit(code);
        // With the captcha unsolved, the form refuses with toast c4 without waiting on the server.
        assertEquals(activity.getString(R.string.c4), ShadowToast.getTextOfLatestToast());
        // Tapping the captcha's first child solves it, and the right code then logs in.
        captcha.getChildAt(0).performClick();
        submit(code);
        LoginTestEnv.await(() -> activity.isFinishing());
        assertEquals("13800000003", accounts.getMobile());
        // opened by a page that needs a login (login_from 1): that page opens now
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
