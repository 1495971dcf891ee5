/*
 * Binds a phone number to a visitor account through the bind page. The test logs in as a guest,
 * requests an SMS code for the number, reads that code back from LoginRoutes, submits it and waits
 * for the page to finish. It then checks that event 12 was the last one raised, that the account
 * id is still the guest's and that the mobile is now the bound number.
 */
package com.selritro.busniess.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.base.business.app.account.manager.AccountManager;
import com.qsmm.backend.LoginRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.login.LoginTestEnv;
import com.selritro.busniess.login.autologin.AutoLoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

    @Test
    public void guestBindsANewNumberAndThePageCloses() throws Exception {
        LoginTestEnv.start();
        AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        // The visitor login runs asynchronously, so the guest state is awaited and its id kept for
        // the check at the end.
        AutoLoginHelper.visitorLoginIfNeeded();
        LoginTestEnv.await(() -> accounts.isGuest());
        String guestId = accounts.getAccid();

        BindMobileActivity activity = Robolectric.setupActivity(BindMobileActivity.class);
        ((EditText) activity.findViewById(R.id.bt)).setText("13800000021");
        LoginTestEnv.click(activity.findViewById(R.id.n8));
        // The code is known only once the request has reached the server routes, so it is polled
        // for rather than read right away.
        LoginTestEnv.await(() -> LoginRoutes.smsCode("13800000021") != null);
        ((EditText) activity.findViewById(R.id.bv)).setText(LoginRoutes.smsCode("13800000021"));
        LoginTestEnv.click(activity.findViewById(R.id.nc));
        LoginTestEnv.await(() -> activity.isFinishing());

        assertTrue(activity.isFinishing());
        assertEquals(Integer.valueOf(12), LoginTestEnv.lastEvent());
        // Binding keeps the same account id instead of switching to another account.
        assertEquals(guestId, accounts.getAccid());
        assertEquals("13800000021", accounts.getMobile());
    }
}
