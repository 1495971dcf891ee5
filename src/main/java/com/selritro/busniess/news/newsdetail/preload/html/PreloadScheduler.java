package com.selritro.busniess.news.newsdetail.preload.html;

import android.support.v7.widget.LinearLayoutManager;

import com.base.business.AppContext;
import com.selritro.busniess.news.common.bean.NewsInfo;

import java.util.ArrayList;
import java.util.List;

public class PreloadScheduler {

    private ArrayList<NewsInfo> preloadBuffer = new ArrayList<>();

    private List<NewsInfo> newsList = new ArrayList<>();

    public PreloadScheduler() {

    }

    public void setNewsList(List<NewsInfo> news) {
        this.newsList = news;
    }

    /**
     * Adapter positions count the list's header row, so position p holds item p - 1: first 2 and
     * last 5 queue items 1 to 4. A position of -1 is clamped to 0.
     */
    public void preloadVisible(LinearLayoutManager manager) {
        if (newsList == null || newsList.isEmpty()) return;
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        int start = Math.max(0, first - 1);
        int end = Math.min(last, newsList.size());
        collectAndPreload(newsList, preloadBuffer, start, end);
    }

    /**
     * start and end are the indices of the first and last visible item, both included.
     */
    public void preloadRange(int start, int end) {
        if (newsList == null || newsList.isEmpty()) return;
        collectAndPreload(newsList, preloadBuffer, start, end + 1);
    }

    /**
     * The end is exclusive and out-of-range indices are skipped; only isNativeload articles are
     * queued. setPending copies the buffer, so clearing it on the next call leaves the queue
     * intact. An empty result keeps the previous queue.
     */
    public void collectAndPreload(List<NewsInfo> list, List<NewsInfo> buffer, int start, int end) {
        if (buffer == null) {
            buffer = new ArrayList<>();
        } else {
            buffer.clear();
        }
        int size = list.size();
        for (int i = start; i < end; i++) {
            if (i < 0 || i >= size) {
                continue;
            }
            NewsInfo news = list.get(i);
            if (news.isNativeload()) {
                buffer.add(news);
            }
        }

        NewsPageCache cache = NewsPageCache.getInstance(AppContext.getContext());
        cache.setPending(buffer);
        cache.drainQueue();
    }

}
