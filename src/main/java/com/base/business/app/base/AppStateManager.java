/*
 * Counts started activities through the Application's lifecycle callbacks. The count going from 0
 * to 1 marks the foreground and from 1 to 0 the background, and each edge updates active and
 * notifies every listener. init has to run before any activity starts, or the count misses those
 * starts and the edges shift.
 */
package com.base.business.app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells when the app comes to the foreground (its first activity starts) and goes to the
 * background (its last started activity stops), and passes that on to the listeners.
 */
public class AppStateManager {

    public interface AppLifecycleListener {
        void onForeground();

        void onBackground();
    }

    /**
     * Copy-on-write, so a listener added during a notification doesn't disturb the loop, which
     * walks the snapshot taken when it began.
     */
    private static final List<AppLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private static int startedCount;
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    public static void init(Application application) {
        // The count starts with the application: no activity of it has started yet.
        startedCount = 0;
        active = false;
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public static void addListener(AppLifecycleListener listener) {
        // Null and already-added listeners are skipped, so each listener is notified at most once
        // per edge.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private static final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            // Only the first start fires; opening a second page raises the count to 2 and notifies
            // no one.
            if (startedCount == 1) {
                active = true;
                for (AppLifecycleListener listener : listeners) {
                    listener.onForeground();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            // Example: with two pages started, stopping one leaves 1 and nothing fires; stopping
            // the last gives 0 and onBackground.
            if (startedCount == 0) {
                active = false;
                for (AppLifecycleListener listener : listeners) {
                    listener.onBackground();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };
}
