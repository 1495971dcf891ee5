/*
 * Static holder of the application Context, the Application and a debug flag; each getter returns
 * null or false until its setter runs, so any reader must run after start-up has set them.
 */
package com.base.business;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the whole app; AppBootstrap sets it first thing at start-up.
 */
public class AppContext {

    private static Context context;
    private static Application application;
    private static boolean debug;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }

    public static Application getApplication() {
        return application;
    }

    public static void setApplication(Application application) {
        AppContext.application = application;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        AppContext.debug = debug;
    }
}
