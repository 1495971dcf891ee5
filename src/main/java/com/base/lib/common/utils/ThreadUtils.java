/*
 * Runs tasks off the calling thread on one shared, process-wide pool.
 */
package com.base.lib.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行
 */
public class ThreadUtils {

    /**
     * A cached pool creates threads as needed and reuses idle ones, with no fixed upper bound.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }
}
