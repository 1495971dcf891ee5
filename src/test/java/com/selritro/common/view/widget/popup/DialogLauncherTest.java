/*
 * Launches popups through DialogLauncher, then waits with ShadowTestEnv.await for the expected
 * dialog class, because the dialog appears after launch returns. Each dialog's ad row, reward text
 * and confirm button are read by id. The popluck show report is searched among the reports
 * ShadowTestEnv records. The review switch polling_verify_code_onff is cleared before each test so
 * popups show. The last test sets it to check that no new dialog appears.
 */
package com.selritro.common.view.widget.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.shadow.ShadowTestEnv;
import android.support.shadow.model.AdRequest;
import android.view.View;
import android.widget.TextView;

import com.base.business.common.storage.PreferenceHelper;
import com.qsmm.backend.BackendServer;
import com.qsmm.taxingqiu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogLauncherTest {

    private Activity activity;
    /**
     * Set by the confirm callback.
     */
    private boolean confirmed;

    @Before
    public void setUp() throws Exception {
        ShadowTestEnv.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceHelper.putBoolean2("polling_verify_code_onff", false);
    }

    @Test
    public void rewardPopupShowsItsAdRowAndReportsTheShow() throws Exception {
        // Reports recorded before this launch are skipped by starting the search at this count.
        int shows = ShadowTestEnv.reports("sdk_show_report").size();
        PopupInfo info = new PopupInfo();
        info.positionKey = "popluck";
        info.type = 2;
        info.amount = "20";
        DialogLauncher.launch(activity, info, () -> confirmed = true);
        // Position popluck with type 2 gives a PrizeDialog.
        ShadowTestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof PrizeDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the ad of the built-in popluck plan (CSJ or GDT stand-in) fills the ad row
        assertEquals("广告", ((TextView) dialog.findViewById(R.id.a6)).getText().toString());
        // The amount "20" is put into the reward text.
        assertEquals("恭喜获得20钻石", ((TextView) dialog.findViewById(R.id.im)).getText().toString());
        // reports of earlier tests' popups may still come in: look for this popup's one
        ShadowTestEnv.await(() -> showReport(shows) != null);
        assertEquals("广告", showReport(shows).param("adtitle"));

        // The confirm button runs the callback and closes the dialog.
        dialog.findViewById(R.id.bm).performClick();
        assertTrue(confirmed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void signInAndLipstickPopupsFollowTheirTypeAndTheReviewSwitchHidesAll() throws Exception {
        PopupInfo info = new PopupInfo();
        info.positionKey = "popcheckin";
        info.reward = 3;
        info.amount = "20";
        // launchAd takes the ad request directly. reward 3 is the day count the sign-in text
        // shows.
        DialogLauncher.launchAd(activity, new AdRequest("popcheckin", "popcheckin", "", "", "APOPCHECKIN", 125, 0),
                info, () -> confirmed = true);
        ShadowTestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof SignInRewardDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已签到3天，恭喜获得20钻石", ((TextView) dialog.findViewById(R.id.ik)).getText().toString());
        assertEquals("广告", ((TextView) dialog.findViewById(R.id.a6)).getText().toString());

        info = new PopupInfo();
        info.positionKey = "poplipffq";
        info.type = 5;
        // Type 5 with state 1 gives a LipDialog whose confirm button is visible.
        info.state = 1;
        info.amount = "20";
        DialogLauncher.launch(activity, info, null);
        ShadowTestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof LipDialog);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("开启神奇宝箱！获得20魅力值", ((TextView) dialog.findViewById(R.id.im)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bm).getVisibility());

        // in review no popup is shown
        PreferenceHelper.putBoolean2("polling_verify_code_onff", true);
        info.type = 1;
        DialogLauncher.launch(activity, info, null);
        ShadowTestEnv.await(() -> true);
        // The latest dialog is still the earlier LipDialog, so the type-1 launch showed nothing
        // while the switch was on.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LipDialog);
    }

    /**
     * Returns the first popluck show report at index from or later, or null if none has arrived
     * yet; await polls it until it is non-null.
     */
    private static BackendServer.Request showReport(int from) {
        List<BackendServer.Request> reports = ShadowTestEnv.reports("sdk_show_report");
        for (int i = from; i < reports.size(); i++) {
            if ("popluck".equals(reports.get(i).param("pagetype"))) {
                return reports.get(i);
            }
        }
        return null;
    }
}
