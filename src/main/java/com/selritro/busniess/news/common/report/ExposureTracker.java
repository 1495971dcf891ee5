/*
 * Counts news items as shown and uploads those exposures in batches. A shown item is checked
 * against per-channel screened keys, and if it is new it is stamped and queued. A quick cancel
 * within 400 ms unqueues it, and a scroll event with state 0 schedules an upload 1.5 s later on
 * the main thread. An upload sends up to 50 queued items. If the server answers with status "0",
 * commitRows stores their row keys per channel, saves them to preferences, removes them from the
 * queue and starts the next batch unless an item was queued in the last second. At class load the
 * saved row keys are read back, and recordScreenKeys uses them so fresh lists do not report items
 * again.
 */
package com.selritro.busniess.news.common.report;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.base.business.AppContext;
import com.base.business.UrlConstants;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.network.HttpCallback;
import com.base.business.network.HttpRequest;
import com.base.lib.common.util.MapUtils;
import com.base.lib.common.utils.NetworkUtils;
import com.base.business.stats.AsyncLogger;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.common.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExposureTracker {
    /**
     * Every scheduled task is posted here, so clearPendingTask and uploadTask run on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static HashSet<Integer> trackedPointIds = new HashSet();
    /**
     * Screen keys already counted in this process, grouped by channel. This map lives only in
     * memory; the row keys below are what survive a restart.
     */
    private static HashMap<String, HashSet<String>> screenedKeys = new HashMap();
    /**
     * Copy-on-write because the main thread reads this queue while commitRows prunes it from the
     * AsyncLogger handler.
     */
    private static CopyOnWriteArrayList<NewsInfo> pendingNews = new CopyOnWriteArrayList();
    /**
     * Row keys the server has accepted, grouped by channel. They are written to preferences as the
     * HashMap's toString form and parsed back by loadRowKeys.
     */
    private static ConcurrentHashMap<String, HashSet<String>> rowKeysByChannel = new ConcurrentHashMap();
    private static SparseArray<String> pointNames = new SparseArray();
    /**
     * The tracker starts paused, so onScreen and onCancelScreen do nothing until resume is called.
     * forceTrackScreen ignores this flag.
     */
    private static boolean paused = true;
    /**
     * Runs 1000 ms after the most recently queued item, because schedule replaces any earlier post
     * of this task.
     */
    private static Runnable clearPendingTask = new Runnable() {
        @Override
        public void run() {
            setPending(false);
        }
    };
    /**
     * True while an item has been queued within the last second. While it is true, commitRows does
     * not chain an immediate upload, which leaves the next send to the scroll trigger.
     */
    private static boolean pending;
    private static Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            ExposureTracker.uploadScreened();
        }
    };
    /**
     * True from the moment a request is sent until a failed or refused batch is answered, or an
     * accepted batch is pruned from the queue. uploadScreened does
     * nothing meanwhile, so only one batch is ever in flight.
     */
    private static boolean uploading;

    static {
        pointNames.put(2000001, "newslist");
        trackedPointIds.add(2000001);
        loadRowKeys();
    }

    /**
     * If the stored string is empty, fails to parse, or parses to an empty map, the empty map set
     * up at class load is kept.
     */
    private static void loadRowKeys() {
        HashMap<String, HashSet<String>> map = null;
        String raw = PrefsHelper.load("news_into_screen_rowkeys", "");
        if (!TextUtils.isEmpty(raw)) {
            try {
                map = MapUtils.fromString(raw);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (map != null && !map.isEmpty()) {
            rowKeysByChannel = new ConcurrentHashMap(map);
        }
    }

    /**
     * The item is queued only the first time its screen key appears in its channel's set.
     * checkAndMarkScreened both tests and records the key.
     */
    private static void trackScreen(NewsInfo newsInfo) {
        if (newsInfo != null && isTrackedPoint(newsInfo.getPointid())) {
            String channel = "";
            if (newsInfo.getPointid() == 2000001) {
                channel = newsInfo.getChannelKey();
            }
            if (!checkAndMarkScreened(channel, newsInfo.getScreenKey())) {
                queueScreen(newsInfo);
            }
        }
    }

    /**
     * Example: an item queued at 10000 ms and cancelled at 10300 ms gives 300 < 400, so its key is
     * unmarked and it leaves the queue. That lets a later appearance count again. Cancelled at
     * 10500 ms, it stays counted.
     */
    public static synchronized void cancelScreen(NewsInfo newsInfo) {
        if (newsInfo != null && isTrackedPoint(newsInfo.getPointid())) {
            String channel = "";
            if (newsInfo.getPointid() == 2000001) {
                channel = newsInfo.getChannelKey();
            }
            String key = newsInfo.getScreenKey();
            // An item that left the screen within 400 ms does not count as shown.
            if (isScreened(channel, key) && System.currentTimeMillis() - newsInfo.getScreenTime() < 400L) {
                HashSet<String> keys = screenedKeys.get(channel);
                if (keys != null) {
                    keys.remove(key);
                    // This removal goes through NewsInfo.equals, so it matches on url rather than
                    // on the object itself.
                    pendingNews.remove(newsInfo);
                }
            }
        }
    }

    public static void pause() {
        paused = true;
    }

    public static void resume() {
        paused = false;
    }

    public static void onScreen(NewsInfo newsInfo) {
        if (!paused) {
            trackScreen(newsInfo);
        }
    }

    public static void onCancelScreen(NewsInfo newsInfo) {
        if (!paused) {
            cancelScreen(newsInfo);
        }
    }

    public static void forceTrackScreen(NewsInfo newsInfo) {
        trackScreen(newsInfo);
    }

    /**
     * Returns whether the key was already present and adds it if not. A null screen key is treated
     * like any other value.
     */
    private static boolean checkAndMarkScreened(String channelKey, String screenKey) {
        HashSet<String> keys = screenedKeys.get(channelKey);
        if (keys == null) {
            keys = new HashSet();
            screenedKeys.put(channelKey, keys);
        }
        boolean exists = keys.contains(screenKey);
        if (!exists) {
            keys.add(screenKey);
        }
        return exists;
    }

    private static void queueScreen(NewsInfo newsInfo) {
        if (newsInfo != null) {
            newsInfo.setScreenTime(System.currentTimeMillis());
            pendingNews.add(newsInfo);
            setPending(true);
            schedule(clearPendingTask, 1000);
        }
    }

    private static boolean isTrackedPoint(int pointId) {
        return trackedPointIds.contains(pointId);
    }

    /**
     * Only state 0 schedules anything. Each such call pushes the upload back to 1500 ms from now,
     * so a burst of scrolls leads to a single upload.
     */
    public static void onScroll(int scrollState) {
        if (scrollState == 0) {
            schedule(uploadTask, 1500);
        }
    }

    private static boolean isScreened(String channelKey, String screenKey) {
        HashSet<String> keys = screenedKeys.get(channelKey);
        return keys != null && keys.contains(screenKey);
    }

    private static boolean isPending() {
        return pending;
    }

    private static void setPending(boolean screen) {
        pending = screen;
    }

    /**
     * Removing any earlier post first keeps at most one copy of each task waiting and restarts its
     * delay.
     */
    private static void schedule(Runnable task, int delayMs) {
        mainHandler.removeCallbacks(task);
        mainHandler.postDelayed(task, delayMs);
    }

    private static void saveRowKeys() {
        PrefsHelper.save("news_into_screen_rowkeys", new HashMap(rowKeysByChannel).toString());
    }

    /**
     * Does nothing for an empty channel, a null list, or a channel with no saved row keys.
     * Otherwise each item whose row key is saved gets its screen key marked, so trackScreen will
     * not queue it. The channel key is used directly as the map key, which matches the way
     * trackScreen groups point 2000001.
     */
    public static synchronized void recordScreenKeys(String channelKey, List<NewsInfo> items) {
        if (!TextUtils.isEmpty(channelKey) && items != null) {
            HashSet<String> channelRowKeys = rowKeysByChannel.get(channelKey);
            if (channelRowKeys != null) {
                HashSet<String> keys = screenedKeys.get(channelKey);
                if (keys == null) {
                    keys = new HashSet();
                    screenedKeys.put(channelKey, keys);
                }
                for (NewsInfo item : items) {
                    if (channelRowKeys.contains(item.getRowKey())) {
                        keys.add(item.getScreenKey());
                    }
                }
            }
        }
    }

    /**
     * Runs only with a network, no batch in flight and a non-empty queue. Example: with 73 queued
     * items, the first 50 are sent. Once they are accepted and pruned, an immediate reschedule
     * sends the remaining 23 if nothing was queued in the last second.
     */
    public static void uploadScreened() {
        if (NetworkUtils.isNetworkAvailable(AppContext.getContext()) && !uploading && !pendingNews.isEmpty()) {
            saveRowKeys();
            ArrayList<NewsInfo> committed = new ArrayList();
            JSONArray events = new JSONArray();
            int n = Math.min(pendingNews.size(), 50);
            for (int i = 0; i < n; i++) {
                NewsInfo news = pendingNews.get(i);
                // Each line has eight tab-separated columns: point id, point description, main
                // parameter, batch id, batch index, page number, url and ft. Empty text values
                // become "null".
                events.put(news.getPointid() + "\t" + nullIfEmpty(news.getPointdesc()) + "\t" + nullIfEmpty(news.getMainparam()) + "\t" + nullIfEmpty(news.getBatchid()) + "\t" + news.getBatcheidx() + "\t" + news.getPgnum() + "\t" + nullIfEmpty(news.getUrl()) + "\t" + nullIfEmpty(news.getFt()));
                committed.add(news);
            }
            upload(events, new ArrayList(committed));
        }
    }

    private static void upload(JSONArray events, ArrayList<NewsInfo> committed) {
        try {
            JSONObject body = new JSONObject();
            body.put("param", buildParams());
            body.put("show", events);
            // Set before posting and cleared when the answer is handled. A failed batch stays queued and is
            // sent again with the next upload.
            uploading = true;
            HttpRequest.postCompressedWithRetry(UrlConstants.NEWS_BATCH_SHOW_URL, body.toString(), 1, new HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // Only status "0" counts as accepted. Any other status, a non-JSON body or
                        // a missing status falls through to clearing the flag, and the queue stays
                        // as it was.
                        if ("0".equals(new JSONObject(response).getString("status"))) {
                            AsyncLogger.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ExposureTracker.commitRows(new ArrayList(committed));
                                }
                            });
                            // commitRows clears uploading once the queue is pruned.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ExposureTracker.uploading = false;
                }

                @Override
                public void onFailure(String error) {
                    ExposureTracker.uploading = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the accepted row keys and drops the uploaded items from the queue, matching them by
     * screen key. Synchronized with cancelScreen and recordScreenKeys, which run on the main thread.
     */
    private static synchronized void commitRows(ArrayList<NewsInfo> committed) {
        // Items with a null channel are skipped here but are still pruned from the queue below.
        for (NewsInfo news : committed) {
            String channel = news.getChannelKey();
            if (channel != null) {
                HashSet<String> keys = rowKeysByChannel.get(channel);
                if (keys == null) {
                    keys = new HashSet();
                    rowKeysByChannel.put(channel, keys);
                }
                keys.add(news.getRowKey());
            }
        }
        // Walks backwards so a removal does not shift elements that have not been visited yet. A
        // queued item with a null screen key is never pruned, and every queued copy of a matching
        // screen key is removed.
        for (int i = pendingNews.size() - 1; i >= 0; i--) {
            String key = pendingNews.get(i).getScreenKey();
            if (key != null) {
                int m = committed.size();
                for (int j = 0; j < m; j++) {
                    if (key.equals(committed.get(j).getScreenKey())) {
                        pendingNews.remove(i);
                        break;
                    }
                }
            }
        }
        // The prune is saved first, then uploading is cleared, and only then is the next upload
        // triggered, so that upload can pass its in-flight check.
        saveRowKeys();
        uploading = false;
        if (!isPending()) {
            schedule(uploadTask, 0);
        }
    }

    // Tab-separated common parameters; the last eight columns are always "null".
    private static String buildParams() {
        // Columns are read by position: 25 device fields, then the eight fixed ones, 33 in all.
        return nullIfEmpty(ExtendedDeviceInfo.getImei()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getDeviceId()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getAccountId()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getMuid()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getAppTypeId()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getAppQid()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getAppCqid()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getAppVersion()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getAppVersionInt()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getOs()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getOsVersion()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getDeviceModel()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getDeviceBrand()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getProvince()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getCity()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getCountry()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getScreenResolution()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getNetworkType()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getTouristFlag()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getBatchId()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getYueyuFlag()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getTimestamp()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getBaseStation()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getLatitude()) + "\t" + nullIfEmpty(ExtendedDeviceInfo.getLongitude()) + "\tnull\tnull\tnull\tnull\tnull\tnull\tnull\tnull";
    }

    /**
     * Both null and "" become the text "null", so no column is ever empty and the tab-separated
     * layout keeps its fixed number of fields.
     */
    private static String nullIfEmpty(String value) {
        return TextUtils.isEmpty(value) ? "null" : value;
    }
}
