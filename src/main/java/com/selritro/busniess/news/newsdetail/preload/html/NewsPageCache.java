/*
 * Fetches article HTML ahead of time and keeps it in two layers: a 30-entry list in memory and a
 * persistent store reached through PreloadHtmlDao. setPending replaces the waiting queue, and
 * drainQueue takes articles from its head, with at most two network fetches running at once. Each
 * finished fetch posts message 1 to a background handler, which lowers the in-flight count and
 * posts message 0 to drain again. This keeps filling free slots until the queue is empty. getHtml
 * reads memory first and then the store.
 */
package com.selritro.busniess.news.newsdetail.preload.html;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.base.business.network.ApiService;
import com.base.business.network.RetrofitClient;
import com.base.business.stats.AsyncLogger;
import retrofit2.Response;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.common.db.PreloadHtmlDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ResponseBody;

import rx.functions.Func1;
import rx.Subscriber;

/**
 * 文章cache缓存内容
 */
public class NewsPageCache {

    private static NewsPageCache instance;

    /**
     * Holds the application context taken in getInstance, so the singleton keeps no activity
     * alive.
     */
    private Context context;

    /**
     * Queue of articles still waiting for HTML, always taken from the head; pendingCount is the
     * number of fetches started and not yet finished. Both change under this object's lock, since
     * scroll code drains on its own thread while the background handler drains too.
     */
    private CopyOnWriteArrayList<NewsInfo> pendingNews = new CopyOnWriteArrayList<>();

    /**
     * Kept oldest first; once 30 entries are held, cacheInMemory evicts index 0, so the list never
     * grows past 30.
     */
    private final List<NewsInfo> recentNews = new ArrayList<>();

    private int pendingCount = 0;

    private NewsPageCache(Context context) {
        this.context = context;
        // Messages run on the looper of AsyncLogger's handler, so drains queued here happen off
        // the main thread. Message 0 drains the queue, and message 1 marks one fetch as finished.
        this.handler = new Handler(AsyncLogger.getHandler().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        drainQueue();
                        break;
                    case 1:
                        // A count reset by setPending while fetches ran does not go below 0.
                        synchronized (NewsPageCache.this) {
                            if (pendingCount > 0) {
                                pendingCount--;
                            }
                        }
                        obtainMessage(0).sendToTarget();
                        break;
                }
            }
        };
    }

    public static NewsPageCache getInstance(Context context) {
        if (instance == null) {
            synchronized (NewsPageCache.class) {
                if (instance == null) {
                    instance = new NewsPageCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty list is ignored and the old queue keeps draining. Otherwise the queue is
     * replaced and the in-flight count restarts at 0, even if older fetches are still running.
     */
    public synchronized void setPending(List<NewsInfo> news) {
        if (news != null && news.size() > 0) {
            pendingNews.clear();
            pendingNews.addAll(news);
            pendingCount = 0;
        }
    }

    private Handler handler;

    public synchronized void drainQueue() {
        if (pendingNews == null || pendingNews.size() <= 0) {
            return;
        }
        // Starting at pendingCount caps in-flight fetches at 2: with one running, only one pass
        // runs. Each pass removes one item whether or not it starts a fetch, so an article that is
        // already cached uses up a pass without raising the count.
        for (int i = pendingCount; i < 2; i++) {
            if (pendingNews.size() <= 0) {
                return;
            }
            NewsInfo news = pendingNews.get(0);
            pendingNews.remove(0);
            if (news != null) {
                // An article whose HTML is already in memory or in the store is dropped from the
                // queue without a request.
                if (TextUtils.isEmpty(getHtml(news))) {
                    fetchHtml(news, new Subscriber<String>() {
                        @Override
                        public void onCompleted() {
                            // nothing
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors and successes free the slot in the same way, and nothing
                            // retries the failed article.
                            handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onNext(String news) {
                            handler.sendEmptyMessage(1);
                        }
                    });
                    pendingCount++;
                }
            }
        }
    }

    public String getHtml(NewsInfo news) {
        if (news == null) {
            return null;
        }
        // Read under the same lock as cacheInMemory, which may add from a fetch's worker thread.
        synchronized (recentNews) {
            if (recentNews.size() > 0) {
                for (int i = 0; i < recentNews.size(); i++) {
                    NewsInfo cacheInfo = recentNews.get(i);
                    if (cacheInfo != null && cacheInfo.equals(news)) {
                        return cacheInfo.getHtmlData();
                    }
                }
            }
        }
        // The store is looked up by the article's url.
        return loadFromStore(news.getUrl());
    }

    /**
     * The HTML is stored before the subscriber gets it, so memory and store are filled by the
     * time message 1 is sent.
     */
    private void fetchHtml(final NewsInfo news, final Subscriber<String> subscriber) {
        String url = getTargetUrl(news);
        ApiService apiService = RetrofitClient.createGetService(ApiService.class);
        // The request and the map step run on the io scheduler, and the subscriber's callbacks
        // arrive on the main thread.
        apiService.getObservableBody(url)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String html) {
                        news.setHtmlData(html);
                        cacheInMemory(news);
                        saveToStore(news);
                        return html;
                    }
                }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Blocks the calling thread until the request completes. It returns an empty string on a
     * failed status or any exception, and only a successful body is cached.
     */
    public String loadHtmlSync(final NewsInfo news) {
        String result = "";
        try {
            String url = getTargetUrl(news);
            ApiService apiService = RetrofitClient.createService(ApiService.class);
            Response<ResponseBody> response = apiService.getBody(url).execute();
            if (response.isSuccessful()) {
                result = response.body().string();
                news.setHtmlData(result);
                cacheInMemory(news);
                saveToStore(news);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String loadFromStore(String url) {
        return PreloadHtmlDao.getInstance(context).getPreloadHtml(url);
    }

    /**
     * 移动端接口返回对应url, 没有则直接返回url
     */
    private String getTargetUrl(NewsInfo news) {
        String appUrl = news.getAppurl();
        return TextUtils.isEmpty(appUrl) ? news.getUrl() : appUrl;
    }

    /**
     * 保存缓存数据到本地
     */
    public void saveToStore(NewsInfo news) {
        PreloadHtmlDao.getInstance(context).savePreloadHtml(news);
    }

    /**
     * 保存缓存数据到集合
     */
    public void cacheInMemory(NewsInfo news) {
        synchronized (recentNews) {
            // With 30 entries held, adding a 31st first removes the oldest, so 30 remain.
            if (recentNews.size() >= 30) {
                recentNews.remove(0);
            }
            recentNews.add(news);
        }
    }

}
