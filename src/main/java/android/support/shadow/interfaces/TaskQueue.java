/*
 * Callers add tasks directly to the returned queue; no separate submit method exists.
 */
package android.support.shadow.interfaces;

import java.util.concurrent.BlockingQueue;

/**
 * Runs the tasks added to its queue one after another on a background thread.
 */
public interface TaskQueue {

    BlockingQueue<Task> getQueue();
}
