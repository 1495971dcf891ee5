/*
 * Posts one form with the socket type, the failing URL and the message on each call, without
 * storing or retrying it.
 */
package com.base.business.stats.log;

import com.base.business.UrlConstants;
import com.base.business.network.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Error log of an H5 page's request, sent at once to SOCKET_STATE_URL.
 */
public class ErrorLogUploader {

    public static void upload(String socketType, String url, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("socketype", socketType);
        params.put("errorInterfaceUrl", url);
        params.put("errormsg", msg);
        // No callback is given, so the caller never learns the outcome.
        HttpRequest.post(UrlConstants.SOCKET_STATE_URL, params, null);
    }
}
