/*
 * Drives CommonH5Activity under Robolectric to check how it chooses what to load from its intent
 * extras. It also checks how it reacts to progress, page-finished and error callbacks, and how
 * back handling walks page history before finishing. Each test builds the activity from an intent
 * and gets the H5WebView through webView(). It then fires the callbacks captured by that view's
 * ShadowWebView by hand, because Robolectric never loads real pages. Network state is switched
 * through the shadow ConnectivityManager.
 */
package com.selritro.busniess.nativeh5.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.app.urls.UrlConfig;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.nativeh5.launcher.NativeH5Launcher;
import com.selritro.busniess.nativeh5.view.web.H5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommonH5ActivityTest {

    @Before
    public void setUp() {
        // Robolectric creates a fresh application for each test, so both static holders are set
        // again every time. The context is set before UrlConfig.init, in this order.
        AppContext.setContext(RuntimeEnvironment.getApplication());
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void urlOpenedThroughTheLauncherLoadsShowsProgressAndBackWalksHistoryThenCloses() {
        // A plain Activity is enough as the launcher's host; its shadow captures the started
        // intent instead of running it.
        Activity host = Robolectric.setupActivity(Activity.class);
        NativeH5Launcher.openUrl(host, UrlConstants.PRIVACY_POLICY_URL);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), next.getComponent().getClassName());

        // Building from the captured intent gives the activity exactly the extras the launcher put
        // in.
        CommonH5Activity screen = Robolectric.buildActivity(CommonH5Activity.class, next).setup().get();
        H5WebView web = webView(screen);
        ShadowWebView shadow = shadowOf(web);
        // The shadow records the last loadUrl argument; here it is pinned to the full address the
        // privacy-policy constant yields.
        assertEquals("https://127.0.0.1:18443/h5/privacy_policy.html", shadow.getLastLoadedUrl());
        assertEquals(View.GONE, screen.findViewById(R.id.network_error_view).getVisibility());

        View progress = screen.findViewById(R.id.progress_bar);
        // Progress below 100 keeps the progress view visible; 100 hides it.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // the first page has no back button; after a second page it shows, and back goes back
        // in the page history first
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        // With canGoBack still false after the first finished page, d5 stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.d5).getVisibility());
        // History is simulated by setting the shadow's canGoBack flag and firing onPageFinished
        // again; d5's visibility follows that flag at each finished page.
        shadow.setCanGoBack(true);
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.d5).getVisibility());
        // With history available, back calls goBack exactly once and the activity stays open.
        screen.onBackPressed();
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // Without history, a click on d5 finishes the activity instead of going back.
        shadow.setCanGoBack(false);
        screen.findViewById(R.id.d5).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineTheErrorViewShowsAndATapLoadsOnceOnlineAgain() {
        // A null active network makes the device look offline before the activity is created, so
        // its first load is skipped.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The intent is built by hand with the url and title extras the activity reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class)
                .putExtra("url", UrlConstants.COMMON_PROBLEMS_URL).putExtra("title", "常见问题");
        CommonH5Activity screen = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        View error = screen.findViewById(R.id.network_error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Null shows that no loadUrl happened while offline.
        assertEquals(null, shadowOf(webView(screen)).getLastLoadedUrl());
        assertEquals("常见问题", ((TextView) screen.findViewById(R.id.oe)).getText().toString());

        // Connected Wi-Fi info is installed before the tap, so the retry finds the network up.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(UrlConstants.COMMON_PROBLEMS_URL, shadowOf(webView(screen)).getLastLoadedUrl());

        // a load error shows the error view again; the page title is not taken over the extra
        shadowOf(webView(screen)).getWebViewClient().onReceivedError(webView(screen), -2, "net", UrlConstants.COMMON_PROBLEMS_URL);
        // Any received error shows the error view again.
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void htmlWinsOverUrlAndFullscreenUrlsHideTheTitleBar() {
        // Both extras are set; the html one is what gets loaded, through loadDataWithBaseURL.
        Bundle extras = new Bundle();
        extras.putString("url", UrlConstants.MINE_FULLSCREEN_URL);
        extras.putString("html", "<p>活动</p>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonH5Activity.class).putExtras(extras);
        CommonH5Activity screen = Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(webView(screen)).getLastLoadDataWithBaseURL();
        // The base URL is pinned to the value the activity passes, and the data is the html extra
        // unchanged.
        assertEquals("af", data.baseUrl);
        assertEquals("<p>活动</p>", data.data);
        // The fullscreen URL constant hides title_bar even though html is what is loaded.
        assertEquals(View.GONE, screen.findViewById(R.id.title_bar).getVisibility());
    }

    /**
     * The activity adds its H5WebView as the first child of web_container; the cast fails if that
     * layout changes.
     */
    static H5WebView webView(Activity screen) {
        return (H5WebView) ((ViewGroup) screen.findViewById(R.id.web_container)).getChildAt(0);
    }
}
