/*
 * Serves selected web-game URLs from the APK's assets instead of the network. shouldIntercept
 * decides from the URL alone. buildResponse maps the URL to an asset path and a MIME type, and
 * returns null when it cannot, so the caller falls back to a normal load.
 */
package com.selritro.busniess.lipstick.intercept;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.selritro.busniess.lipstick.config.UrlConfig;

import java.io.InputStream;

public class WebResourceInterceptor {
    private String baseUrl;
    private String resourcePrefix;

    public WebResourceInterceptor() {
        baseUrl = UrlConfig.getInstance().getBaseUrl();
        resourcePrefix = UrlConfig.getInstance().getResourcePath() + "/" + UrlConfig.getInstance().getVersion();
    }

    public boolean shouldIntercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // Matches only URLs under the resource or js folder of baseUrl plus the prefix. URLs
        // naming manifest.json, main.min or default.thm are excluded and load remotely.
        return !url.contains("manifest.json")
                && !url.contains("main.min")
                && !url.contains("default.thm")
                && (url.contains(baseUrl + "/" + resourcePrefix + "/resource")
                || url.contains(baseUrl + "/" + resourcePrefix + "/js"));
    }

    public WebResourceResponse buildResponse(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // With the prefix "appfe/kouhong/v100", ".../appfe/kouhong/v100/resource/a.png" splits
        // into two parts, and the asset opened is "resource/a.png".
        String[] strings = url.split(resourcePrefix + "/");

        if (strings.length < 2) {
            return null;
        }

        String assetName = strings[1];
        InputStream inputStream;

        try {
            inputStream = context.getApplicationContext().getAssets().open(assetName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        String mimeType;

        // Substrings are tested in this order, so a URL containing "css" is text/css even if it
        // also contains "js". Anything unmatched is served as PNG.
        if (url.contains("css")) {
            mimeType = "text/css";
        } else if (url.contains("jpg")) {
            mimeType = "image/jpeg";
        } else if (url.contains("js")) {
            mimeType = "application/javascript";
        } else {
            mimeType = "image/png";
        }

        return new WebResourceResponse(mimeType, "utf-8", inputStream);
    }
}
