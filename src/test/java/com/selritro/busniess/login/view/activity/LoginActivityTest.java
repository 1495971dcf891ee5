/*
 * Runs LoginActivity as the app starts it: setUp fires LoginActivity.start and opens the intent it
 * produced, and tearDown closes every screen. Taps go through LoginTestEnv.click so the tap guard
 * never drops them. The tests check the agreement gate, the phone form from code to finish, the
 * two document links, and how eg and back close the form and then the screen.
 */
package com.selritro.busniess.login.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.base.business.UrlConstants;
import com.base.business.app.account.manager.AccountManager;
import com.qsmm.backend.LoginRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.LoginTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        LoginTestEnv.start();
        LoginActivity.start(RuntimeEnvironment.getApplication());
        // Takes the intent the app just started, so the screen is built exactly from what
        // LoginActivity.start sends.
        activity = LoginTestEnv.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @After
    public void tearDown() {
        LoginTestEnv.close();
    }

    @Test
    public void phoneLoginSendsACodeLogsInAndCloses() throws Exception {
        LoginTestEnv.click(activity.findViewById(R.id.jj));
        // With the checkbox an unchecked, jj shows toast ed and pj stays hidden.
        assertEquals(activity.getString(R.string.ed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.pj).getVisibility());

        ((CheckBox) activity.findViewById(R.id.an)).setChecked(true);
        LoginTestEnv.click(activity.findViewById(R.id.jj));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pj).getVisibility());
        ((EditText) activity.findViewById(R.id.bt)).setText("13800000001");
        LoginTestEnv.click(activity.findViewById(R.id.n8));
        // The code is generated on the server; waiting until LoginRoutes has one means the request
        // arrived.
        LoginTestEnv.await(() -> LoginRoutes.smsCode("13800000001") != null);
        ((EditText) activity.findViewById(R.id.bv)).setText(LoginRoutes.smsCode("13800000001"));
        LoginTestEnv.click(activity.findViewById(R.id.nc));
        // Success finishes the screen, so waiting for isFinishing waits for the whole login.
        LoginTestEnv.await(() -> activity.isFinishing());

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.ef), ShadowToast.getTextOfLatestToast());
        AccountManager accounts = AccountManager.getInstance(activity);
        assertEquals(1, accounts.getCurPlatform());
        assertEquals("13800000001", accounts.getMobile());
        // The test expects event 2 for a member login from the form.
        assertEquals(Integer.valueOf(2), LoginTestEnv.lastEvent());
    }

    @Test
    public void weChatNeedsAgreementAndWeChatAndBackClosesTheFormFirst() throws Exception {
        LoginTestEnv.click(activity.findViewById(R.id.k8));
        assertEquals(activity.getString(R.string.ed), ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.an)).setChecked(true);
        LoginTestEnv.click(activity.findViewById(R.id.k8));
        // Once the box is checked the tap gets past the agreement check and shows toast fu
        // instead.
        assertEquals(activity.getString(R.string.fu), ShadowToast.getTextOfLatestToast());

        LoginTestEnv.click(activity.findViewById(R.id.o4));
        // Each link opens a page whose url extra is read from the next started intent.
        assertEquals(UrlConstants.SERVICE_AGREEMENT_URL, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        LoginTestEnv.click(activity.findViewById(R.id.nu));
        assertEquals(UrlConstants.PRIVACY_POLICY_URL, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        LoginTestEnv.click(activity.findViewById(R.id.jj));
        // eg hides pj without finishing the activity; only the back press after it finishes the
        // screen.
        LoginTestEnv.click(activity.findViewById(R.id.eg));
        assertEquals(View.GONE, activity.findViewById(R.id.pj).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
