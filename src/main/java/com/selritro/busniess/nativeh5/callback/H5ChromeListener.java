/*
 * Listener for a page's load progress and its script alert and confirm dialogs; implementers must
 * supply all three methods, as there are no defaults.
 */
package com.selritro.busniess.nativeh5.callback;

import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * Extra handling of the web view's chrome events. onJsAlert and onJsConfirm return true when they
 * handled the dialog.
 */
public interface H5ChromeListener {

    void onProgressChanged(WebView view, int newProgress);

    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);
}
