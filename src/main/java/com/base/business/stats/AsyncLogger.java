/*
 * Runs posted Runnables one at a time, in posting order, on a single background HandlerThread that
 * is started on the first getHandler or post call.
 */
package com.base.business.stats;

import android.os.Handler;
import android.os.HandlerThread;

public class AsyncLogger {

    private static Handler handler;
    private static final HandlerThread thread = new HandlerThread("saveAppStatisticsLog");

    public static Handler getHandler(){
        if(handler==null){
            // Double-checked locking makes start run once; calling start twice on the same thread
            // would throw.
            synchronized(AsyncLogger.class){
                if(handler==null){
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }
}
