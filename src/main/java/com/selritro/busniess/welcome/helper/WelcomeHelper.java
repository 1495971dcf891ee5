/*
 * Runs splash setup in a fixed order. The Context-dependent init gets the application context, so
 * the splash activity is not retained, and the startup tasks run after it.
 */
package com.selritro.busniess.welcome.helper;

import com.selritro.busniess.welcome.WelcomeActivity;
import com.selritro.busniess.welcome.task.ContextInitializer;
import com.selritro.busniess.welcome.task.StartupTasks;

/**
 * Splash-time setup: the init that needs a Context, then the startup tasks.
 */
public class WelcomeHelper {

    public static void setup(WelcomeActivity activity) {
        ContextInitializer.init(activity.getApplicationContext());
        StartupTasks.start();
    }
}
