/*
 * Toast and log helpers. Every toast goes through the private show, which drops empty text and
 * moves to the main thread when needed, while the log methods write at debug level under one tag.
 */
package com.base.business.common.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.base.business.AppContext;

/**
 * 提示工具: show 弹出 Toast, logCode/logMessage 只写日志
 */
public class Logger {

    private static final String TAG = "Logger";
    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        // The resource is resolved on the calling thread through the app context.
        show(AppContext.getContext().getString(resId), duration);
    }

    public static void logCode(int code) {
        Log.d(TAG, "code: " + code);
    }

    public static void logMessage(String message) {
        // String.valueOf turns a null message into "null" instead of failing.
        Log.d(TAG, String.valueOf(message));
    }

    private static void show(final String msg, final int duration) {
        if (TextUtils.isEmpty(msg)) return;
        // Other threads repost the same call to the main thread, where it passes this check and
        // shows the toast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg, duration);
                }
            });
            return;
        }
        Toast.makeText(AppContext.getContext(), msg, duration).show();
    }
}
