/*
 * Starts the two polling tasks at launch. A static app-state listener asks each task to fetch if
 * due whenever the app returns to the foreground.
 */
package com.selritro.busniess.polling;

import com.base.business.app.base.AppStateManager;

/**
 * Starts the two polling tasks (main config and ad config). Both are created on the calling
 * thread, which must have a Looper (the main thread: app start and the app-state callbacks).
 */
public class PollingManager {

    /**
     * Coming back to the foreground fetches at once when a task's interval has passed.
     */
    public static AppStateManager.AppLifecycleListener appStateListener = new AppStateManager.AppLifecycleListener() {
        @Override
        public void onForeground() {
            // Main config first, then ad config; each task decides on its own whether it is due.
            QueuePollingTask.getInstance().fetchIfDue();
            AdvPollingTask.getInstance().fetchIfDue();
        }

        // Going to the background does nothing here, and the tasks keep running.
        @Override
        public void onBackground() {
        }
    };

    public static void start() {
        QueuePollingTask.getInstance().start();
        AdvPollingTask.getInstance().start();
    }
}
