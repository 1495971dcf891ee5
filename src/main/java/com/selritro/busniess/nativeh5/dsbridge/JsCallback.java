package com.selritro.busniess.nativeh5.dsbridge;

/**
 * Answer of an asynchronous JS bridge call. The web view hands it to the handler method together
 * with the page's request; complete sends the value back to the page's callback function.
 */
public interface JsCallback {

    /**
     * Sends a JSONObject, a String or a number to the page.
     */
    void complete(Object data);

    /**
     * Tells the page the call is done, without a value.
     */
    void complete();
}
