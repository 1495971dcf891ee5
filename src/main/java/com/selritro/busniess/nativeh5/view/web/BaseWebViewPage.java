/*
 * Builds the view tree once in the constructor, then registers with AppObservable. setCallOptions
 * styles the page and starts the first load; refresh, a tap on the error view and onResume with
 * pendingRefresh set all load the options' url again. PageClient drives the loading and error
 * views from page events and forwards each event to the optional H5WebListener.
 */
package com.selritro.busniess.nativeh5.view.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.business.app.observer.AppObservable;
import com.base.lib.common.utils.NetworkUtils;
import com.selritro.busniess.nativeh5.callback.H5WebListener;
import com.selritro.busniess.nativeh5.model.CallOptions;
import com.selritro.common.view.widget.NetworkErrorView;

import java.util.Observable;
import java.util.Observer;

/**
 * A web page shown as a view inside a main-screen card. The page observes the app's events
 * (subclasses decide in update which ones reload it) and gets onResume, onPause and onDestroy from
 * its card.
 *
 * CallOptions: url = the page URL, loaded when the options are set; showLoading = show the
 * loading image (loadingImageResId, a drawable) until the page has loaded; backgroundResId = page
 * background colour resource.
 * Without a network, or after a load error, the error view shows; tapping it reloads.
 */
public class BaseWebViewPage extends FrameLayout implements Observer {
    protected Context context;
    protected H5WebView webView;
    /**
     * Checked by onResume: true makes the page reload there. refresh clears it; nothing in this
     * class sets it.
     */
    protected boolean pendingRefresh;
    protected LinearLayout rootLayout;
    protected View emptyView;
    protected View loadingView;
    protected CallOptions callOptions;

    /**
     * Taken once in the constructor; null means PageClient handles events alone and always lets
     * the web view load links.
     */
    private H5WebListener webListener;

    public BaseWebViewPage(Context context) {
        super(context);
        this.context = context;
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        addView(rootLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Children of this frame draw in the order added: the error view covers the web view, and
        // the centred loading image sits above both.
        FrameLayout content = new FrameLayout(context);
        rootLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // createWebView and getCommonWebViewClientCallBack run inside this constructor, before a
        // subclass's own field initialisers, so their overrides cannot rely on subclass fields.
        webView = createWebView();
        webListener = getCommonWebViewClientCallBack();
        webView.setWebViewClient(new PageClient());
        content.addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyView = new NetworkErrorView(context);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view hides before the reload; if the load fails again, onReceivedError
                // shows it once more.
                emptyView.setVisibility(View.GONE);
                refresh();
            }
        });
        content.addView(emptyView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingView = new ImageView(context);
        loadingView.setVisibility(View.GONE);
        content.addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Runs after every view exists, so overrides may reach webView, emptyView and loadingView,
        // though still before the subclass's constructor body.
        setupWebView();
        // onDestroy is the only place the page is removed from AppObservable, so each page must
        // get it.
        AppObservable.getInstance().addObserver(this);
    }

    protected H5WebView createWebView() {
        return new H5WebView(context);
    }

    protected H5WebListener getCommonWebViewClientCallBack() {
        return null;
    }

    protected boolean isTitleVisible() {
        return false;
    }

    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    protected void setupWebView() {
    }

    public void setCallOptions(CallOptions options) {
        this.callOptions = options;
        if (options.getBackgroundResId() != 0) {
            rootLayout.setBackgroundResource(options.getBackgroundResId());
        }
        if (options.getLoadingImageResId() != 0) {
            ((ImageView) loadingView).setImageResource(options.getLoadingImageResId());
        }
        if (!TextUtils.isEmpty(options.getUrl())) {
            load(options.getUrl());
        }
    }

    private void load(String url) {
        // The loading image shows only when the options ask for it; onPageFinished or
        // onReceivedError hide it.
        if (callOptions != null && callOptions.isShowLoading()) {
            loadingView.setVisibility(View.VISIBLE);
        }
        webView.loadUrl(url);
    }

    /**
     * Loads the page of the options again.
     */
    protected void refresh() {
        // Cleared even when nothing loads, so a pending reload is dropped when the options have no
        // url.
        pendingRefresh = false;
        if (callOptions != null && !TextUtils.isEmpty(callOptions.getUrl())) {
            load(callOptions.getUrl());
        }
    }

    /**
     * Error view shown without a network, hidden with one.
     */
    protected void syncVisibility() {
        // Runs on each onResume: with a network it hides an error view left by a failed load
        // without reloading, unless pendingRefresh is set.
        emptyView.setVisibility(NetworkUtils.isNetworkAvailable(context) ? View.GONE : View.VISIBLE);
    }

    public void onResume() {
        syncVisibility();
        if (pendingRefresh) {
            refresh();
        }
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Removed from the observers first, so no update arrives while the web view is torn down;
        // failures during teardown are printed, not thrown.
        AppObservable.getInstance().deleteObserver(this);
        try {
            removeAllViews();
            webView.stopLoading();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    private class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return webListener != null && webListener.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (webListener != null) webListener.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Both the finish and the error paths hide the loading image before the listener runs,
            // whatever the listener does.
            loadingView.setVisibility(View.GONE);
            if (webListener != null) webListener.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            if (webListener != null) webListener.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A response from the listener wins; otherwise the default WebViewClient behaviour
            // applies.
            WebResourceResponse response = webListener == null ? null : webListener.shouldInterceptRequest(view, url);
            return response != null ? response : super.shouldInterceptRequest(view, url);
        }
    }
}
