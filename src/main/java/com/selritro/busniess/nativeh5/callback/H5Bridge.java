package com.selritro.busniess.nativeh5.callback;

/**
 * A screen's own bridge object (CommonH5Activity.createBridge). H5WebViewClient adds it to the
 * H5WebView in the default namespace, after the app's bridge objects, so pages call its public
 * (JSONObject) and (JSONObject, JsCallback) methods like theirs.
 */
public interface H5Bridge {
}
