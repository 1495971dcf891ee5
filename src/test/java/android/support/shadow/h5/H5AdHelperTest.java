/*
 * Drives a page's own ad through the JavaScript bridge of the H5WebView inside CommonH5Activity.
 * It calls loadAd for position "h5feed", then sends exposure and click with the returned id.
 * Answers come back as script evaluated on the web view, so the test parses the JSON passed to
 * window.onAd. Report counts are taken before acting, because BackendServer keeps requests from
 * earlier tests and only newer reports belong to this one.
 */
package android.support.shadow.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.shadow.ShadowTestEnv;
import android.view.ViewGroup;

import com.base.business.UrlConstants;
import com.base.business.app.urls.UrlConfig;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.nativeh5.view.activity.CommonH5Activity;
import com.selritro.busniess.nativeh5.view.web.H5WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The page's own ads (AdJsApi loadAd, handleExposure, handleClick through the "_dsbridge" object).
 */
@RunWith(RobolectricTestRunner.class)
public class H5AdHelperTest {

    @Test
    public void pageAdIsLoadedShownAndClickedByItsId() throws Exception {
        ShadowTestEnv.start();
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
        // The plan's only entry is DSP with weight 10000 and an empty advid, so the ad for
        // "h5feed" comes from the DSP server.
        ShadowTestEnv.storePlan("h5feed", true, new String[]{"dsp2", "SERVER_API", "", "10000"});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class).putExtra("url", UrlConstants.MAKE_MONEY_URL);
        CommonH5Activity screen = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        // The web view is taken as the first child of web_container, so it must stay there.
        H5WebView web = (H5WebView) ((ViewGroup) screen.findViewById(R.id.web_container)).getChildAt(0);
        H5WebView.Dispatcher bridge = (H5WebView.Dispatcher) shadowOf(web).getJavascriptInterface(H5WebView.BRIDGE_NAME);
        // Any show report at index shows or later was sent by this test.
        int shows = ShadowTestEnv.reports("sdk_show_report").size();
        int clicks = ShadowTestEnv.reports("sdk_click_report").size();

        bridge.call("ad.loadAd", "{\"params\":{\"position\":\"h5feed\"},\"callback\":\"onAd\"}");
        ShadowTestEnv.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("window.onAd("));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // Cuts out the argument between "window.onAd(" and the last ")}catch", assuming the call
        // is wrapped in a try block. For example, "try{window.onAd({...})}catch..." leaves
        // "{...}".
        JSONObject ad = new JSONObject(js.substring(js.indexOf("window.onAd(") + "window.onAd(".length(), js.lastIndexOf(")}catch")));
        assertEquals(0, ad.getInt("code"));
        assertEquals("春季护肤小课堂，三步养出好气色", ad.getString("title"));

        String byId = "{\"params\":{\"id\":\"" + ad.getString("id") + "\"}}";
        bridge.call("ad.handleExposure", byId);
        // get(shows) is the first show report sent after the count was taken.
        ShadowTestEnv.await(() -> ShadowTestEnv.reports("sdk_show_report").size() > shows);
        assertEquals("h5feed", ShadowTestEnv.reports("sdk_show_report").get(shows).param("pagetype"));

        bridge.call("ad.handleClick", byId);
        ShadowTestEnv.await(() -> ShadowTestEnv.reports("sdk_click_report").size() > clicks);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The click must open a VIEW intent whose data ends with the ad's id, dsp-1001.
        assertTrue(opened.getDataString().endsWith("adid=dsp-1001"));
    }
}
