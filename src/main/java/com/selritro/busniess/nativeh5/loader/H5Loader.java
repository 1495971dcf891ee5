/*
 * Prepares a web view for reloading but loads nothing itself; the caller loads the page
 * afterwards, and a null view is ignored.
 */
package com.selritro.busniess.nativeh5.loader;

import android.content.Context;
import android.webkit.WebSettings;

import com.base.lib.common.utils.NetworkUtils;
import com.selritro.busniess.nativeh5.view.web.H5WebView;

/**
 * Gets a web view ready to load its page again: its history is dropped, and without a network the
 * page comes from the web cache (LOAD_CACHE_ELSE_NETWORK), online from the network as usual.
 */
public class H5Loader {

    public static void loadPage(Context context, H5WebView webView) {
        if (webView == null) {
            return;
        }
        // Clearing history first means back navigation cannot return to pages shown before the
        // reload.
        webView.clearHistory();
        if (NetworkUtils.isNetworkAvailable(context)) {
            webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }
}
