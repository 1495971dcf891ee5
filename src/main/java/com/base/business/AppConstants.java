/*
 * Holds an app-wide constant copied from UrlConfig, so callers read one fixed string.
 */
package com.base.business;

import com.base.business.app.urls.UrlConfig;

public class AppConstants {

    /**
     * The page behind the calendar screen's title icon: the usage directions H5 page. Like
     * UrlConstants, it is fixed when this class loads, after UrlConfig.init.
     */
    public static final String CALENDAR_H5_URL = UrlConfig.directionsUrl;
}
