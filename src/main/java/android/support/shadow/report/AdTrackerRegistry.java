package android.support.shadow.report;

import java.util.WeakHashMap;

/**
 * Keeps one tracker per ad object. Weak keys let an entry disappear once its ad object is
 * collected.
 */
public class AdTrackerRegistry {

    private static AdTrackerRegistry instance;

    private final WeakHashMap<Object, AdDownloadTracker> trackers = new WeakHashMap<>();

    public static AdTrackerRegistry getInstance() {
        if (instance == null)
            synchronized (AdTrackerRegistry.class) {
                instance = new AdTrackerRegistry();
            }
        return instance;
    }

    /**
     * Returns null for a null object or one already registered, so only the first call for an
     * object gets a tracker.
     */
    public synchronized <T> AdDownloadTracker<T> register(T obj, String packageName, String batch, String posId, String adId) {
        if (obj == null)
            return null;
        if (trackers.containsKey(obj))
            return null;
        final AdDownloadTracker<T> tracker = new AdDownloadTracker<>(obj, packageName, batch, posId, adId);
        trackers.put(obj, tracker);
        return tracker;
    }
}
