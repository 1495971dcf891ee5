/*
 * Runs tasks one at a time, in the order they were submitted, on a single shared background thread
 * that lives for the whole process.
 */
package com.selritro.busniess.news.newsdetail.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IoExecutor {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void execute(final Runnable runnable) {
        executor.execute(runnable);
    }

}
