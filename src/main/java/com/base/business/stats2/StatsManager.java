/*
 * Keeps a session counter in memory and backs it with a preference. start loads the stored count,
 * saveState adds one and writes it back on a fresh launch, and getSessionCount reads the in-memory
 * value through the lazily created singleton. start must run first, or saveState counts up from 0
 * and overwrites the stored total.
 */
package com.base.business.stats2;

import android.app.Application;
import android.os.Bundle;

import com.base.business.common.storage.PreferenceHelper;

/**
 * Counts the app's sessions: each launch through the launch screen that is not a restore from
 * saved state is one session. The count is kept in preferences.
 */
public class StatsManager {

    private static final String KEY_SESSION_COUNT = "stats_session_count";

    private static StatsManager instance;

    /**
     * Mirror of the stored count; it is valid only after start has run.
     */
    private int sessionCount;

    public static StatsManager getInstance() {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the stored count; runs from the Application before any screen.
     */
    public void start(Application application) {
        sessionCount = PreferenceHelper.getInt2(KEY_SESSION_COUNT, 0);
    }

    /**
     * Takes the launch screen's saved state: none means a fresh launch, which starts a session.
     */
    public void saveState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // E.g. stored 4: start loads 4, and a fresh launch makes it 5 and stores 5. A restore
            // with a saved Bundle leaves both at 4.
            sessionCount++;
            PreferenceHelper.putInt2(KEY_SESSION_COUNT, sessionCount);
        }
    }

    public static int getSessionCount() {
        return getInstance().sessionCount;
    }
}
