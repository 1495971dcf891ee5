/*
 * Opens CommonH5Activity on MAKE_MONEY_URL and calls its H5WebView's JavaScript interface with the
 * ad method names and JSON a page sends. It then reads the answer from the last script the web
 * view evaluated. ShadowTestEnv is started first, so ad plans and reports go through it, and
 * AdRoutes decides whether ads are served. call() waits for the page's callback and returns just
 * the argument it was given.
 */
package com.selritro.busniess.nativeh5.dsbridge.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.shadow.ShadowTestEnv;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.business.UrlConstants;
import com.base.business.app.urls.UrlConfig;
import com.base.business.common.storage.PreferenceHelper;
import com.qsmm.backend.AdRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.nativeh5.view.activity.CommonH5Activity;
import com.selritro.busniess.nativeh5.view.web.H5WebView;
import com.selritro.common.view.widget.popup.LipDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The page's ad calls ("ad." methods of the "_dsbridge" object) against the ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJsApiTest {

    private H5WebView web;
    private H5WebView.Dispatcher bridge;

    @Before
    public void setUp() throws Exception {
        ShadowTestEnv.start();
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
        PreferenceHelper.putBoolean2("polling_verify_code_onff", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class).putExtra("url", UrlConstants.MAKE_MONEY_URL);
        CommonH5Activity screen = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        // The web view is the first child of web_container; the bridge is the object it registered
        // under BRIDGE_NAME.
        web = (H5WebView) ((ViewGroup) screen.findViewById(R.id.web_container)).getChildAt(0);
        bridge = (H5WebView.Dispatcher) shadowOf(web).getJavascriptInterface(H5WebView.BRIDGE_NAME);
    }

    @Test
    public void rewardVideoAnswersItsOutcomeAndTheAdSwitchFollowsThePlans() throws Exception {
        // With AdRoutes not serving, rewardvideoluckfb still answers code 0 while rewardvideonone
        // answers -1.
        AdRoutes.setServing(false);
        assertEquals("{\"code\":0}", call("ad.videoAsync", "{\"params\":{\"position\":\"rewardvideoluckfb\"},\"callback\":\"video\"}", "video"));
        assertEquals("{\"code\":-1}", call("ad.videoAsync", "{\"params\":{\"position\":\"rewardvideonone\"},\"callback\":\"none\"}", "none"));

        assertEquals("{\"code\":0}", call("ad.adCheckAsync", "{\"params\":{\"position\":\"rewardvideoluckfb\",\"type\":\"1\"},\"callback\":\"rv\"}", "rv"));
        // Storing this plan for poplipjb, with its flag false, turns the check for that position
        // to -1.
        ShadowTestEnv.storePlan("poplipjb", false, new String[]{"gdtsdk", "SDK", "p1", "1"});
        assertEquals("{\"code\":-1}", call("ad.adCheckAsync", "{\"params\":{\"position\":\"poplipjb\",\"type\":\"0\"},\"callback\":\"off\"}", "off"));
    }

    @Test
    public void lipstickPopupShowsThePageValuesAndItsConfirmCallsThePageBack() throws Exception {
        // The popup text is built from gold, so "20" gives the expected message.
        bridge.call("ad.dialogAsync", "{\"params\":{\"position\":\"poplipjb\",\"type\":3,\"gold\":\"20\",\"act_type\":1},\"callback\":\"opened\"}");
        ShadowTestEnv.await(() -> ShadowDialog.getLatestDialog() instanceof LipDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("恭喜升级获得20钻石", ((TextView) dialog.findViewById(R.id.im)).getText().toString());
        dialog.findViewById(R.id.bm).performClick();
        ShadowTestEnv.await(() -> true);
        // Confirming calls the page's callback named opened in the request.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.opened()"));
    }

    /** Calls the bridge as a page does and waits for the page's callback function to be called. */
    private String call(String method, String args, String callback) throws Exception {
        // Answers arrive in evaluated script as window.<callback>(...).
        String head = "window." + callback + "(";
        bridge.call(method, args);
        // await gives up silently, so the assertion below reports the script if the callback never
        // came.
        ShadowTestEnv.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(head));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains(head));
        // Cuts the argument out from after the head to the last ")}catch": a script containing
        // window.video({"code":0})}catch yields {"code":0}.
        return js.substring(js.indexOf(head) + head.length(), js.lastIndexOf(")}catch"));
    }
}
