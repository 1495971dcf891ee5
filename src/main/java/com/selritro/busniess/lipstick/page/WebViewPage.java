/*
 * Shows the full-screen page at UrlConstants.MINE_FULLSCREEN_URL inside the BaseWebViewPage shell,
 * built only through newInstance. Its web client checks each request against a
 * WebResourceInterceptor and answers matches from assets. Resume and pause drive the WebView
 * lifecycle and timers, and observed app events trigger refreshes through update.
 */
package com.selritro.busniess.lipstick.page;

import android.content.Context;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.base.business.UrlConstants;
import com.base.business.app.event.AppEvent;
import com.base.business.app.util.DeviceUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lipstick.intercept.WebResourceInterceptor;
import com.selritro.busniess.nativeh5.callback.H5WebListener;
import com.selritro.busniess.nativeh5.loader.H5Loader;
import com.selritro.busniess.nativeh5.model.CallOptions;
import com.selritro.busniess.nativeh5.view.web.BaseWebViewPage;
import com.selritro.busniess.nativeh5.view.web.H5WebView;

import java.util.Observable;

public class WebViewPage extends BaseWebViewPage {

    private boolean resumed;
    /**
     * The context given to newInstance, which the web client passes to the interceptor for opening
     * assets.
     */
    private Context hostContext;

    /**
     * Static, so every instance built by newInstance loads the same URL.
     */
    private static String url = UrlConstants.MINE_FULLSCREEN_URL;

    private WebViewPage(Context context) {
        super(context);
        this.hostContext = context;
    }

    public static WebViewPage newInstance(Context context) {
        WebViewPage tabView = new WebViewPage(context);

        CallOptions options = new CallOptions();
        options.setUrl(url);
        options.setShowLoading(true);
        options.setBackgroundResId(R.color.d2);
        tabView.setCallOptions(options);
        return tabView;
    }

    private WebResourceInterceptor resourceInterceptor = new WebResourceInterceptor();

    @Override
    protected H5WebView createWebView() {
        H5WebView webView = new H5WebView(context);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        return webView;
    }

    @Override
    protected H5WebListener getCommonWebViewClientCallBack() {
        return new InterceptingWebViewClient();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Until onResume has run once, pausing leaves the WebView alone. Note that
        // WebView.pauseTimers pauses timers for all WebViews in the process, not only this one.
        if (resumed) {
            webView.pauseTimers();
            webView.onPause();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AppEvent) {
            int eventType = ((AppEvent) data).getType();

            // When a network is available, event 13 only sets pendingRefresh for the base class.
            // Without a network it runs H5Loader.loadPage on the WebView and then refresh.
            if (eventType == 13) {
                if (DeviceUtils.isNetworkAvailable(context)) {
                    pendingRefresh = true;
                } else {
                    H5Loader.loadPage(context, webView);
                    refresh();
                }
            } else if (eventType == 2
                    || eventType == 6
                    || eventType == 12
                    || eventType == 16
                    || eventType == 18) {
                refresh();
            }
        }
    }

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    private class InterceptingWebViewClient extends H5WebListener {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (resourceInterceptor.shouldIntercept(url)) {
                WebResourceResponse response = resourceInterceptor.buildResponse(hostContext, url);

                if (response != null) {
                    return response;
                }
            }

            // Used when the URL does not match or its asset cannot be opened, because
            // buildResponse then returns null.
            return super.shouldInterceptRequest(view, url);
        }
    }
}
