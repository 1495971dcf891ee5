/*
 * Wraps a WebView for script calls in both directions. addInterface exposes a Java object to page
 * scripts as the global "NewsDetail". evaluate runs a script with evaluateJavascript on KitKat and
 * later, discarding its result, and with loadUrl on older versions.
 */
package com.selritro.busniess.news.newsdetail.web;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class JsBridge {

    private WebView webView;

    public JsBridge(WebView webView) {
        this.webView = webView;
    }

    @SuppressLint("JavascriptInterface")
    public void addInterface(Object object) {
        webView.addJavascriptInterface(object, "NewsDetail");
    }

    @SuppressLint("NewApi")
    public void evaluate(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        } else {
            // Here the script must be a javascript: URL for loadUrl to run it.
            webView.loadUrl(script);
        }
    }

}
