package android.support.shadow.report;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Keeps one tracker per ad object. Weak keys let an entry disappear once its ad object is
 * collected; the tracker is held weakly too, since it refers to its ad.
 */
public class AdTrackerRegistry {

    private static AdTrackerRegistry instance;

    private final WeakHashMap<Object, WeakReference<AdDownloadTracker>> trackers = new WeakHashMap<>();

    public static AdTrackerRegistry getInstance() {
        if (instance == null)
            synchronized (AdTrackerRegistry.class) {
                if (instance == null)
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
        trackers.put(obj, new WeakReference<AdDownloadTracker>(tracker));
        return tracker;
    }
}
