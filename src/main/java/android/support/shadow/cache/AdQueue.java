/*
 * Keeps the loaded ads of one key in a bounded double-ended list. Every method is synchronized on
 * the queue object, so loaders and readers on different threads can share it.
 */
package android.support.shadow.cache;

import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.LinkedList;

/**
 * The ads of one key loaded but not yet handed out, oldest first, at most limit of them: adding
 * to a full queue drops the oldest.
 */
public class AdQueue {

    private final String key;
    private final int limit;
    private final LinkedList<NewsEntity> queue = new LinkedList<>();

    public AdQueue(String key, int limit) {
        this.key = key;
        this.limit = limit;
    }

    /**
     * Takes the oldest ad out of the queue; null when it is empty.
     */
    public synchronized NewsEntity next() {
        return queue.pollFirst();
    }

    public synchronized boolean hasNext() {
        return !queue.isEmpty();
    }

    /**
     * Adds the ad at the end, or with first at the front (to be handed out next).
     */
    public synchronized void add(NewsEntity entity, boolean first) {
        // A null ad is ignored and nothing is trimmed.
        if (entity == null) {
            return;
        }
        if (first) {
            queue.addFirst(entity);
        } else {
            queue.addLast(entity);
        }
        // Trims from the end opposite the new ad, so with a limit of at least 1 the ad just added
        // stays. With limit 2 holding [a, b]: add(c, false) gives [a, b, c] and then [b, c];
        // add(c, true) gives [c, a, b] and then [c, a].
        while (queue.size() > limit) {
            if (first) {
                queue.pollLast();
            } else {
                queue.pollFirst();
            }
        }
    }
}
