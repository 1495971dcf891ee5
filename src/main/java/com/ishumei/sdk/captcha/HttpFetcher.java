/*
 * Runs a blocking HTTP GET and returns the response body as one string, or throws IOException for
 * any status other than 200. The connection and streams are released in finally through the quiet
 * HttpUtils helpers, so cleanup runs on both paths and a failing close cannot replace the result
 * or the thrown exception.
 */
package com.ishumei.sdk.captcha;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
    public String fetch(String url) throws IOException {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        BufferedReader reader = null;
        try {
            URL requestAddress = new URL(url);
            urlConnection = (HttpURLConnection) requestAddress.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setRequestMethod("GET");
            // Both limits are 30 seconds, so a stalled server can block the caller for up to 30 s
            // to connect and 30 s per read.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.connect();

            CaptchaLog.logDebug("SmTransport", url);

            int responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = urlConnection.getInputStream();
                // No charset is given, so the body is decoded with the platform default charset.
                reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder responseBuilder = new StringBuilder();
                String line = null;
                // readLine drops line terminators, so a multi-line body comes back joined with no
                // separators.
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                return responseBuilder.toString();
            } else {
                CaptchaLog.logDebug("SmTransport", "responseCode ( " + responseCode + ")");
                // Non-200 responses are turned into an exception, so callers never receive an
                // error page as a body.
                throw new IOException("responseCode = " + responseCode);
            }
        } finally {
            HttpUtils.disconnectQuietly(urlConnection);
            HttpUtils.closeQuietly(in);
            HttpUtils.closeQuietly(reader);
        }
    }
}
