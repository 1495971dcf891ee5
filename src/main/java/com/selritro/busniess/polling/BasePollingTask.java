/*
 * Runs a periodic HTTP fetch for subclasses: a java.util.Timer calls fetch() after
 * initialDelaySeconds and then every intervalSeconds. The request from createRequest() runs on the
 * RxJava io scheduler and its result is handled on the Android main thread. The interval is read
 * from preferences under the subclass key at construction, and setInterval can replace it, which
 * stores the new value and reschedules the timer. Failures retry after 30 seconds through a
 * Handler, and lastFetchTime lets fetchIfDue start an extra fetch once a full interval has passed.
 */
package com.selritro.busniess.polling;

import android.os.Handler;
import android.text.TextUtils;

import com.base.business.common.storage.PreferenceHelper;
import retrofit2.Response;
import com.selritro.busniess.polling.listener.PollingListener;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

/**
 * 轮询任务基类
 */
public abstract class BasePollingTask implements PollingListener {
    /**
     * The default of 300 seconds is used when nothing is stored under getConfigKey().
     */
    protected long intervalSeconds = 5 * 60L;
    protected long initialDelaySeconds = 1;
    protected boolean running = false;

    /**
     * It starts at construction, so fetchIfDue does nothing until one full interval after the task
     * is created.
     */
    protected long lastFetchTime = System.currentTimeMillis();
    protected long lastRequestTime;
    protected int failCount;

    protected Timer timer;
    protected TimerTask timerTask;
    protected Handler handler;

    protected BasePollingTask() {
        handler = new Handler();
        // loadInterval calls the abstract getConfigKey and the onInit hook from this constructor,
        // before subclass field initialisers and constructor bodies run, so those overrides must
        // not rely on subclass fields.
        loadInterval();
    }

    private void loadInterval() {
        intervalSeconds = PreferenceHelper.getLong2(getConfigKey(), intervalSeconds);
        onInit();
    }

    public synchronized void start() {
        // The guard makes repeated calls schedule only one timer task.
        if (running) return;
        running = true;
        scheduleTimer();
    }

    // fetch now if the interval has passed since the last fetch
    public void fetchIfDue() {
        long now = System.currentTimeMillis();
        // With intervalSeconds at 300, a call made 299 000 ms after the last fetch does nothing,
        // and a call made at 300 000 ms fetches.
        if (now - lastFetchTime >= intervalSeconds * 1000L) {
            lastFetchTime = now;
            failCount = 0;
            fetch();
        }
    }

    // refresh interval from server config (min 5 min)
    @Override
    public void setInterval(long seconds) {
        // Values under 300, or equal to the current one, are ignored. A value of 600 becomes both
        // the period and the first delay, so after the restart the first fetch comes 600 s later
        // rather than at once.
        if (seconds >= 300 && seconds != intervalSeconds) {
            intervalSeconds = seconds;
            initialDelaySeconds = seconds;
            PreferenceHelper.putLong2(getConfigKey(), intervalSeconds);
            restartTimer();
        }
    }

    private void scheduleTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        // A new TimerTask is built each time because a cancelled TimerTask cannot be scheduled
        // again; the Timer itself is reused.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Each timer tick resets the failure count, so every scheduled fetch gets its own
                // retries.
                failCount = 0;
                fetch();
            }
        };
        timer.schedule(timerTask, initialDelaySeconds * 1000, intervalSeconds * 1000L);
    }

    private void cancelTimer() {
        if (timerTask != null) timerTask.cancel();
    }

    private void fetch() {
        lastRequestTime = System.currentTimeMillis();
        createRequest()
                .subscribeOn(rx.schedulers.Schedulers.io())
                // observed on the main thread: the parsers' app events update views
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // retry after 30 seconds for the first 3 failures
                        if (failCount < 3) {
                            initialDelaySeconds = 1;
                            retryLater();
                        }
                        failCount++;
                        // Failed attempts also move lastFetchTime, so fetchIfDue waits a full
                        // interval after them too.
                        lastFetchTime = System.currentTimeMillis();
                    }

                    @Override
                    public void onNext(Response<String> result) {
                        String data = result.body();
                        if (!TextUtils.isEmpty(data)) {
                            handleResponse(data);
                            failCount = 0;
                        }
                        // This hook is called after handleResponse and receives the body even when
                        // it is null or empty.
                        onRawResponse(data);
                        lastFetchTime = System.currentTimeMillis();
                    }
                });
    }

    private void retryLater() {
        // The Handler posts to the looper of the thread that built the task; the retried fetch
        // starts there, and subscribeOn then moves the request to io.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, 30 * 1000L);
    }

    /**
     * It is synchronized like start, so starting and rescheduling do not interleave on the shared
     * timer fields.
     */
    private synchronized void restartTimer() {
        cancelTimer();
        scheduleTimer();
    }

    protected void onInit() {
    }

    protected abstract String getConfigKey();

    /**
     * Called once per fetch, retries included, and the returned Observable is subscribed right
     * away.
     */
    protected abstract rx.Observable<Response<String>> createRequest();

    /**
     * Called on the main thread, with a non-empty body only.
     */
    protected abstract void handleResponse(String result);

    protected void onRawResponse(String result) {
    }
}
