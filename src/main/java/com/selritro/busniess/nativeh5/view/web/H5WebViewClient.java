/*
 * Sends each link either to the web view or to another app, and registers a screen's bridge object
 * at construction.
 */
package com.selritro.busniess.nativeh5.view.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selritro.busniess.nativeh5.callback.H5Bridge;

/**
 * Web view client of the H5 screens. Pages load in the view; links of other schemes (tel:,
 * weixin:, app deep links) go to the app that handles them. A screen's own bridge object is added
 * to the H5WebView next to the app's bridge objects.
 */
public class H5WebViewClient extends WebViewClient {
    protected final Activity activity;

    public H5WebViewClient(Activity activity, WebView webView, H5Bridge bridge) {
        this.activity = activity;
        // The bridge joins the default namespace after NativeJsApi, so a method name NativeJsApi
        // also has still reaches NativeJsApi; a plain WebView gets no bridge.
        if (bridge != null && webView instanceof H5WebView) {
            ((H5WebView) webView).addJsApi(bridge, "");
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // true even when no app took the link, so the page never tries to load an unknown scheme
        // itself.
        return true;
    }
}
