package com.selritro.busniess.nativeh5.callback;

/**
 * A bridge object a screen hands to its H5WebViewClient; the client registers it on the web view
 * under {@link #getName()} next to the app's own bridge objects.
 */
public interface H5Bridge {

    String getName();
}
