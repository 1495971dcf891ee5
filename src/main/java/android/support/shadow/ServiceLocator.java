/*
 * Creates one instance per service type on first request and caches it under its Class for the
 * life of the process; only TaskQueue and ApiProvider are known. Callers get the TaskQueue, add a
 * Task to its blocking queue, and a single daemon worker takes and runs the tasks in order. The
 * ApiProvider hands out one ReportApi, which posts report forms through a Retrofit service.
 */
package android.support.shadow;

import android.support.shadow.interfaces.ApiProvider;
import android.support.shadow.interfaces.ReportApi;
import android.support.shadow.interfaces.Task;
import android.support.shadow.interfaces.TaskQueue;

import com.base.business.network.ApiService;
import com.base.business.network.RetrofitClient;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import retrofit2.Call;

/**
 * The framework's services by type, each made on first use: the report queue (TaskQueue) and the
 * server interfaces (ApiProvider).
 */
public class ServiceLocator {

    /**
     * get is synchronized even though the map is concurrent; that lock stops two callers from
     * building two queues, and so two worker threads, for one type.
     */
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            if (type == TaskQueue.class) {
                service = new ReportQueue();
            } else if (type == ApiProvider.class) {
                service = new ReportApiProvider();
            } else {
                // Nothing is stored for an unknown type, so every call with it throws again.
                throw new IllegalArgumentException("no service " + type.getName());
            }
            services.put(type, service);
        }
        // The unchecked cast holds because each stored instance implements the type used as its
        // key.
        return (T) service;
    }

    /**
     * One background thread runs the queued tasks in order; a task that throws does not stop it.
     */
    private static class ReportQueue implements TaskQueue {

        private final BlockingQueue<Task> queue = new LinkedBlockingQueue<>();

        ReportQueue() {
            // The worker starts in the constructor, so it exists from the first request for the
            // TaskQueue.
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // take blocks while the queue is empty; tasks run one at a time, in
                            // the order they were added.
                            queue.take().run();
                        } catch (InterruptedException e) {
                            // An interrupt is the only way out of this loop.
                            return;
                        } catch (Throwable e) {
                            // Any other failure is logged and the loop moves on to the next task.
                            AppHelper.logError("ReportQueue", "task failed", e);
                        }
                    }
                }
            }, "shadow-report");
            // As a daemon, this thread alone does not keep the process's JVM running.
            worker.setDaemon(true);
            worker.start();
        }

        @Override
        public BlockingQueue<Task> getQueue() {
            return queue;
        }
    }

    private static class ReportApiProvider implements ApiProvider {

        private ReportApi reportApi;

        @Override
        public synchronized ReportApi getReportApi() {
            // Built once per provider and reused after that; synchronized keeps two threads from
            // each making one.
            if (reportApi == null) {
                reportApi = new ReportApi() {
                    @Override
                    public Call<String> postReport(String url, Map<String, String> params) {
                        // Each report fetches an ApiService from RetrofitClient again and returns
                        // a Call that has not run yet; the caller must execute or enqueue it.
                        return RetrofitClient.createGetService(ApiService.class).postForm(url, params);
                    }
                };
            }
            return reportApi;
        }
    }
}
