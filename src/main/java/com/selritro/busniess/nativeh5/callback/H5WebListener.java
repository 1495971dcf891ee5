/*
 * Base class that BaseWebViewPage's web client forwards each page event to; a page supplies a
 * subclass through getCommonWebViewClientCallBack.
 */
package com.selritro.busniess.nativeh5.callback;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Extra handling of the web view's page events. Every method does nothing by default, so a page
 * overrides only what it needs; shouldInterceptRequest returns null to let the request go on.
 */
public class H5WebListener {

    /**
     * false leaves the link to the web view, which loads it in place.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }
}
