/*
 * The queue's worker thread calls run; getReportName and getPriority only describe the task.
 */
package android.support.shadow.interfaces;

/**
 * A piece of background work (an ad report) run by the TaskQueue.
 */
public interface Task extends Runnable {

    String getReportName();

    Priority getPriority();
}
