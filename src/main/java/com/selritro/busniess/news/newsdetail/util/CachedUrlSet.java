/*
 * Tracks which article URLs have been read by mirroring the read-history table in a synchronized
 * in-memory set. loadCachedUrls fills the set once from the table on the shared IoExecutor thread.
 * recordUrl adds to the set at once and writes the table on that same thread. isCached answers
 * from memory only, so it can return false for an old URL until the first load finishes.
 */
package com.selritro.busniess.news.newsdetail.util;

import android.text.TextUtils;

import com.base.business.AppContext;
import com.selritro.busniess.news.common.db.ReadHistoryDao;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 已读cache
 */
public class CachedUrlSet {

    private static Set<String> cachedUrls = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Cleared before the load task runs, so later calls never schedule a second load, even if the
     * first one failed.
     */
    private static boolean needsLoad = true;

    public static void loadCachedUrls() {
        if (needsLoad) {
            needsLoad = false;
            IoExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        List<String> list = ReadHistoryDao.getInstance(AppContext.getContext()).getUrls();

                        if (list != null) {
                            cachedUrls.addAll(list);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    public static void recordUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (cachedUrls.contains(url)) {
            return;
        }

        cachedUrls.add(url);

        IoExecutor.execute(new Runnable() {

            @Override
            public void run() {
                ReadHistoryDao.getInstance(AppContext.getContext()).addUrl(url);
                // Once the set reaches 1000 URLs, the 100 oldest rows are deleted and the set is
                // replaced by whatever the table then holds. This keeps memory in step with the
                // trimmed table.
                if (cachedUrls.size() >= 1000) {
                    ReadHistoryDao.getInstance(AppContext.getContext()).deleteOldest(100);
                    List<String> list = ReadHistoryDao.getInstance(AppContext.getContext()).getUrls();
                    if (list != null) {
                        cachedUrls.clear();
                        cachedUrls.addAll(list);
                    }
                }
            }

        });
    }

    public static boolean isCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return cachedUrls.contains(url);
    }

}
