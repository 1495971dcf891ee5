/*
 * Keeps at most one pending file request: onShowFileChooser stores the page's callback and starts
 * the chooser, and the screen must pass its activity results to handleActivityResult, which
 * answers and clears it.
 */
package com.selritro.busniess.nativeh5.view.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of the H5 screens. A page's file input opens a picker with request code 1; the
 * screen hands the result back through handleActivityResult.
 */
public class H5WebChromeClient extends WebChromeClient {
    public static final int REQUEST_FILE_CHOOSER = 1;

    protected final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public H5WebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // An earlier request still waiting is answered with null, which cancels it, before the new
        // one replaces it.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            activity.startActivityForResult(Intent.createChooser(params.createIntent(), null), REQUEST_FILE_CHOOSER);
        } catch (Exception e) {
            e.printStackTrace();
            // If no chooser could start, the callback is dropped and false tells the web view none
            // was shown.
            filePathCallback = null;
            return false;
        }
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, intent));
        // Cleared after its one answer, so a repeated or late result with this code is ignored.
        filePathCallback = null;
    }
}
