/*
 * Checks the diamond-claim button of GetBeautifulView in two states. Logged out, a click opens
 * LoginActivity. Logged in with task 300001 loaded, the button reads the claim text and one click
 * adds StartRoutes.REWARD to the manager's reward count. A second click after the mission closes
 * leaves the count unchanged. The order matters: logout and build the view first, then log in and
 * reset the server routes before loading the task.
 */
package com.selritro.busniess.home.view.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.base.business.AppContext;
import com.base.business.app.account.manager.AccountManager;
import com.qsmm.backend.StartRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.busniess.home.bean.TaskInfo;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.selritro.busniess.period.PeriodTestAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GetBeautifulViewTest {

    private TaskInfo task;

    @Test
    public void diamondsAreClaimedOnceThenTheServerRefuses() throws Exception {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        // Logging out first makes the first click take the login branch.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        PeriodTestAccount.allowClicks();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GetBeautifulView view = new GetBeautifulView(activity);
        TextView button = view.findViewById(R.id.mm);
        // logged out the button leads to the login screen
        button.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PeriodTestAccount.login();
        // The route state is reset before the task is loaded, so earlier tests' claims do not
        // affect this one.
        StartRoutes.reset();
        HomePeriodManager.getInstance().loadTaskInfo(300001, info -> task = info);
        PeriodTestAccount.await(() -> task != null);
        view.setTaskInfo(task);
        assertEquals("领取钻石", button.getText().toString());
        // The baseline is read just before claiming, so the expected value is before + REWARD
        // whatever earlier tests left.
        int before = HomePeriodManager.getInstance().getRewardCount();
        // One second of main-looper time passes before each click, keeping the clicks a second
        // apart in simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        button.performClick();
        PeriodTestAccount.await(() -> HomePeriodManager.getInstance().getRewardCount() == before + StartRoutes.REWARD);
        assertEquals(before + StartRoutes.REWARD, HomePeriodManager.getInstance().getRewardCount());

        // the mission is closed now: a second claim brings nothing
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        button.performClick();
        // The loading dialog that the click shows is captured. Its closing marks the server reply
        // as handled; only then is the unchanged count compared.
        Dialog loading = ShadowDialog.getLatestDialog();
        PeriodTestAccount.await(() -> !loading.isShowing());
        assertEquals(before + StartRoutes.REWARD, HomePeriodManager.getInstance().getRewardCount());
    }
}
