/*
 * Holds fixed values for a static-resource host, a resource path and a version, read through a
 * lazily created shared instance. WebResourceInterceptor joins these values into the URL prefix it
 * serves from assets.
 */
package com.selritro.busniess.lipstick.config;

public class UrlConfig {
    private String baseUrl;
    private String resourcePath;
    private String testResourcePath;
    private String version;

    private static UrlConfig instance;

    public UrlConfig() {
        baseUrl = "https://static.example";
        resourcePath = "appfe/kouhong";
        testResourcePath = "appfe__test/kouhong";
        version = "v100";
    }

    public static UrlConfig getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (UrlConfig.class) {
                if (instance == null) {
                    instance = new UrlConfig();
                }
            }
        }

        return instance;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getVersion() {
        return version;
    }
}
