/*
 * Process-wide singleton list of live activities; every method locks the instance, so adds,
 * removes, counts and lookups from different threads don't interleave.
 */
package com.base.business.app.activity;

import android.app.Activity;

import com.base.business.app.base.AppStateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of the app's live activities: BaseActivity adds each page when it is created and
 * removes it when it is destroyed.
 */
public class ActivityLifecycleManager {

    private static ActivityLifecycleManager instance;

    /**
     * Keeps strong references in creation order; adding the same activity twice keeps both
     * entries, and remove drops only the first match.
     */
    private final List<Activity> activities = new ArrayList<>();

    /**
     * Added to AppStateManager at start-up. The stack follows the activities themselves, so going
     * to the background or coming back leaves it as it is.
     */
    public AppStateManager.AppLifecycleListener appStateListener = new AppStateManager.AppLifecycleListener() {
        @Override
        public void onForeground() {
        }

        @Override
        public void onBackground() {
        }
    };

    /**
     * Created lazily under the class lock, so only one instance ever exists.
     */
    public static synchronized ActivityLifecycleManager getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleManager();
        }
        return instance;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized int getActivityCount() {
        return activities.size();
    }

    /**
     * True while an activity of the given class (canonical name) is in the stack.
     */
    public synchronized boolean isActivityAlive(String className) {
        for (Activity activity : activities) {
            // Exact canonical-name match, e.g. "a.b.MainActivity"; a subclass does not match its
            // parent's name.
            if (activity.getClass().getCanonicalName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
