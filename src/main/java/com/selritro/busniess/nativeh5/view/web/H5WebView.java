package com.selritro.busniess.nativeh5.view.web;

import android.content.Context;

import com.selritro.common.view.widget.ScrollWebView;

/**
 * The app's web view: scripts run, and pages may load local files (the news article loads its
 * cached stylesheets and images from file:// paths).
 */
public class H5WebView extends ScrollWebView {

    public H5WebView(Context context) {
        super(context);
        setJavaScriptEnabled(true);
        setAllowFileAccess(true);
    }
}
