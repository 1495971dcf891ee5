/*
 * Builds an AdCard in a Robolectric activity and drives the WebViewPage inside it by hand. The
 * shadow web view only records loads, so each test calls the page's own WebViewClient
 * (onPageFinished, shouldInterceptRequest, onReceivedError) and reads the loading and error views
 * to see what the page did. Reloads come from AppObservable events and the card's lifecycle calls.
 */
package com.selritro.busniess.lipstick.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.app.observer.AppObservable;
import com.base.business.app.urls.UrlConfig;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.main.view.card.AdCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The game tab: AdCard's WebViewPage loads the game page, serves the game's static files from
 * assets, and reloads on the app's events.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewPageTest {

    /**
     * Prefix of the game's static files; the path after it decides which intercepted requests the
     * page answers itself and which it returns null for.
     */
    private static final String STATIC = "https://static.example/appfe/kouhong/v100/";

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        UrlConfig.init(RuntimeEnvironment.getApplication(), false);
        // Drops observers left by earlier tests, so the count of 0 checked after card.onDestroy
        // covers only what this card registered.
        AppObservable.getInstance().deleteObservers();
    }

    @Test
    public void gameCardLoadsTheGameServesStaticFilesFromAssetsAndReloadsOnEvents() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        AdCard card = new AdCard(host);
        // Reaches the page through the card's view tree, so a change in the layout's nesting
        // breaks these casts and child indexes first.
        WebViewPage page = (WebViewPage) ((ViewGroup) card.findViewById(R.id.gl)).getChildAt(0);
        // page > root layout > content: web view, error view, loading image
        ViewGroup content = (ViewGroup) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
        WebView web = (WebView) content.getChildAt(0);
        View loading = content.getChildAt(2);
        ShadowWebView shadow = shadowOf(web);
        // Building the card already loads the game URL and shows the loading image, which stays
        // until the client reports the page finished.
        assertEquals(UrlConstants.MINE_FULLSCREEN_URL, shadow.getLastLoadedUrl());
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The shadow never loads anything, so the end of loading is played by calling the page's
        // client with the last URL.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, loading.getVisibility());

        WebResourceResponse script = shadow.getWebViewClient().shouldInterceptRequest(web, STATIC + "js/game.js");
        assertEquals("application/javascript", script.getMimeType());
        // A read of at least one byte shows the response carries real file content, not an empty
        // stream.
        assertTrue(script.getData().read() >= 0);
        assertEquals("image/png", shadow.getWebViewClient().shouldInterceptRequest(web, STATIC + "resource/bg.png").getMimeType());
        // A null answer makes the web view fetch the URL itself; the manifest file and missing.png
        // both go that way.
        assertNull(shadow.getWebViewClient().shouldInterceptRequest(web, STATIC + "js/manifest.json"));
        assertNull(shadow.getWebViewClient().shouldInterceptRequest(web, STATIC + "resource/missing.png"));

        // a login (event 12) reloads at once; a cleared cache (13) online waits for the next resume
        AppObservable.getInstance().notifyEvent(12);
        // Event 12 shows the loading image at once, before any onPageFinished.
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        AppObservable.getInstance().notifyEvent(13);
        // With Robolectric's default connected network, event 13 changes nothing on screen; the
        // reload waits.
        assertEquals(View.GONE, loading.getVisibility());
        // The deferred reload runs here, and the web view's onResume is passed on as well.
        card.onResume(false);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(shadow.wasOnResumeCalled());

        card.onPause();
        assertTrue(shadow.wasOnPauseCalled());
        card.onDestroy();
        assertTrue(shadow.wasDestroyCalled());
        // Pause and destroy reach the web view, and destroy also removes the card's observer.
        assertEquals(0, AppObservable.getInstance().countObservers());
    }

    @Test
    public void offlineACacheClearLoadsFromTheWebCacheAndALoadErrorShowsTheRetryView() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        AdCard card = new AdCard(host);
        WebViewPage page = (WebViewPage) ((ViewGroup) card.findViewById(R.id.gl)).getChildAt(0);
        ViewGroup content = (ViewGroup) ((ViewGroup) page.getChildAt(0)).getChildAt(0);
        WebView web = (WebView) content.getChildAt(0);
        View error = content.getChildAt(1);
        View loading = content.getChildAt(2);
        // Finishes the first load so the loading image is hidden and its return at event 13 can be
        // seen.
        web.getWebViewClient().onPageFinished(web, UrlConstants.MINE_FULLSCREEN_URL);

        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network is the offline case: event 13 then switches to cache-first loading,
        // clears history and shows loading at once.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppObservable.getInstance().notifyEvent(13);
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, web.getSettings().getCacheMode());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertEquals(View.VISIBLE, loading.getVisibility());

        // A failed load swaps the loading image for the error view.
        web.getWebViewClient().onReceivedError(web, -2, "offline", UrlConstants.MINE_FULLSCREEN_URL);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        // Tapping the error view hides it, shows loading and loads the same game URL again.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(UrlConstants.MINE_FULLSCREEN_URL, shadowOf(web).getLastLoadedUrl());
    }
}
