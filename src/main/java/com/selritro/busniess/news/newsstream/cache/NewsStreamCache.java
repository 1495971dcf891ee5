/*
 * Singleton that fetches news stream pages and keeps the paging cursor, two page counters and the
 * last success time in preferences. It also caches the latest first or refreshed page as JSON so
 * the list can be shown at once on the next start. The constructor restores the saved paging
 * state, and loadCachedList shows cached items and requests a fresh first page when there are none
 * or the refresh interval has passed. refresh and loadNext both go through requestPage, whose
 * response handler updates the counters, saves them and reports to the single Callback. Results
 * that arrive while no callback is set are dropped.
 */
package com.selritro.busniess.news.newsstream.cache;

import android.text.TextUtils;

import com.base.business.UrlConstants;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.network.HttpRequest;
import com.base.business.network.ResponseCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selritro.busniess.news.common.report.ExposureTracker;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.common.bean.NewsPage;
import com.selritro.busniess.news.common.util.NewsJsonParser;
import com.selritro.busniess.news.common.util.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新闻流缓存相关逻辑
 */
public class NewsStreamCache {

    // 分页参数
    private static final String KEY_REQUEST_PARAM = "news_news_stream_request_param";
    // 新闻流列表数据
    private static final String KEY_NEWS_LIST_DATA = "news_news_stream_list_data";

    // 保存分页请求参数的字段
    private static final String PREF_KEY_PASSBACK = "news_stream_passback";
    private static final String PREF_KEY_DOWN_PAGE_NUM = "news_down_page_num";
    private static final String PREF_KEY_UP_PAGE_NUM = "news_up_page_num";

    // 保存上次成功请求的时间
    private static final String PREF_KEY_LAST_REFRESH_TIME = "news_last_refresh_time";
    // 默认的过期时间，30分钟
    private static final long DEF_VALUE_REFRESH_DURATION = 30 * 60 * 1000L;

    /**
     * Cursor from the last successful response, sent back as the passback parameter; empty after
     * resetState.
     */
    private String passback;
    /**
     * Drops by one on each successful refresh and is -1 after a reset; it only labels the page
     * number of refreshed items.
     */
    private int downPageNum;
    /**
     * Rises by one on each successful next-page load; it is 2 after a reset, or 1 when the
     * restored preferences lack the key.
     */
    private int upPageNum;
    /**
     * Wall-clock time of the last successful response, or 0 after a reset; isRefreshExpired
     * compares against it.
     */
    private long lastRefreshTime;

    private Callback callback;

    private static NewsStreamCache instance;

    private NewsStreamCache() {
        try {
            // When nothing is saved or parsing fails, the fields keep their Java defaults:
            // passback null, both counters 0 and lastRefreshTime 0. A time of 0 makes
            // isRefreshExpired true.
            String paramJson = PrefsHelper.load(KEY_REQUEST_PARAM, "");
            if (!TextUtils.isEmpty(paramJson)) {
                JSONObject objParam = new JSONObject(paramJson);
                passback = objParam.optString(PREF_KEY_PASSBACK, "");
                downPageNum = objParam.optInt(PREF_KEY_DOWN_PAGE_NUM, -1);
                upPageNum = objParam.optInt(PREF_KEY_UP_PAGE_NUM, 1);
                lastRefreshTime = objParam.optLong(PREF_KEY_LAST_REFRESH_TIME, 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from building two instances.
     */
    public static NewsStreamCache getInstance() {
        if (instance == null) {
            synchronized (NewsStreamCache.class) {
                if (instance == null) {
                    instance = new NewsStreamCache();
                }
            }
        }
        return instance;
    }

    /**
     * 从缓存中加载列表数据
     */
    public void loadCachedList() {
        List<NewsInfo> newsInfos = null;
        try {
            String newsData = PrefsHelper.load(KEY_NEWS_LIST_DATA, "");
            if (!TextUtils.isEmpty(newsData)) {
                Gson gson = new Gson();
                TypeToken<ArrayList<NewsInfo>> typeToken = new TypeToken<ArrayList<NewsInfo>>() {
                };
                newsInfos = gson.fromJson(newsData, typeToken.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cached items are delivered with type -1, which differs from the 0, 1 and 2 used by
        // network results. A full reload from the first page is started on top of them only when
        // they are stale.
        if (newsInfos != null && !newsInfos.isEmpty()) {
            // 恢复展示信息
            ExposureTracker.recordScreenKeys("newslist", newsInfos);
            notifyLoaded(newsInfos, -1);

            if (isRefreshExpired()) {
                notifyLoading();
                resetState();
                requestPage(0);
            }

        } else {
            // An empty, missing or unreadable cache goes straight to a first-page load, with
            // onStart fired before the paging state is reset.
            notifyLoading();
            resetState();
            requestPage(0);
        }
    }

    /**
     * 刷新。如果缓存的刷新时间过期了，重新从 page=1 开始刷新；否则，刷新上次请求的下一页
     */
    public void refresh() {
        // Example: with the default 30-minute interval, a refresh 40 minutes after the last
        // success resets the state and loads type 0. After 10 minutes it sends type 1 with
        // direction -1 and the saved cursor.
        int page;
        if (isRefreshExpired()) {
            page = 0;
            resetState();
        } else {
            page = 1;
        }
        requestPage(page);
    }

    /**
     * Type 2 sends direction 1 with the current cursor and, on success, leaves the cached list
     * untouched.
     */
    public void loadNext() {
        requestPage(2);
    }

    /**
     * Empties both preference entries, so the next loadCachedList finds no cache and requests the
     * first page.
     */
    public void clearCache() {
        resetState();
        PrefsHelper.save(KEY_NEWS_LIST_DATA, "");
        PrefsHelper.save(KEY_REQUEST_PARAM, "");
    }

    private boolean isRefreshExpired() {
        // The interval comes from preferences with a 30-minute default and is raised to at least 5
        // minutes. For example, a stored 2 minutes becomes 5, so a refresh 3 minutes after the
        // last success is not expired.
        long duration = PreferenceHelper.getLong2("polling_news_stream_config_time", DEF_VALUE_REFRESH_DURATION);
        if (duration < 5 * 60 * 1000L) {
            duration = 5 * 60 * 1000L;
        }
        return System.currentTimeMillis() - lastRefreshTime >= duration;
    }

    /**
     * Resets only the in-memory state; the saved preferences are rewritten only after the next
     * successful response.
     */
    private void resetState() {
        passback = "";
        downPageNum = -1;
        upPageNum = 2;
        lastRefreshTime = 0;
    }

    /**
     * 请求数据
     *
     * @param type 0代表首页，1代表刷新，2代表加载下一页
     */
    private void requestPage(final int type) {
        final String direction;
        final int pageNum;

        // pageNum only labels the returned items in decorateNews; the request itself carries just
        // passback and direction.
        if (type == 0) {
            pageNum = 1;
        } else if (type == 2) {
            pageNum = upPageNum;
        } else {
            pageNum = downPageNum;
        }

        // Only a refresh asks for direction -1; first-page and next-page loads both use 1.
        if (type == 1) {
            direction = "-1";
        } else {
            direction = "1";
        }

        Map<String, String> params = new HashMap<>();
        params.put("passback", passback);
        params.put("direction", direction);
        HttpRequest.post(UrlConstants.NEWS_LIST_URL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                NewsPage newsPage = NewsJsonParser.parseNewsList(body);
                if (newsPage != null) {
                    List<NewsInfo> dataList = newsPage.getItems();
                    // An empty or unparseable response is reported as a failure and leaves the
                    // counters, cursor and caches unchanged.
                    if (dataList != null && dataList.size() > 0) {
                        // The counters change before they are saved, so the stored values already
                        // count this page; a first-page load (type 0) changes neither counter.
                        if (type == 2) {
                            upPageNum++;
                        } else if (type == 1) {
                            downPageNum--;
                        }

                        try {
                            // The cursor and time are set in memory before the JSON is built, so a
                            // failure while saving still keeps them for this session.
                            passback = newsPage.getCursor();
                            lastRefreshTime = System.currentTimeMillis();
                            JSONObject objParams = new JSONObject();
                            objParams.put(PREF_KEY_PASSBACK, passback);
                            objParams.put(PREF_KEY_DOWN_PAGE_NUM, downPageNum);
                            objParams.put(PREF_KEY_UP_PAGE_NUM, upPageNum);
                            objParams.put(PREF_KEY_LAST_REFRESH_TIME, lastRefreshTime);
                            PrefsHelper.save(KEY_REQUEST_PARAM, objParams.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        decorateNews(dataList, pageNum);

                        // Only first-page and refresh results replace the cached list, so after a
                        // restart the cache holds the latest such page and no appended pages.
                        if (type != 2) {
                            try {
                                Gson gson = new Gson();
                                PrefsHelper.save(KEY_NEWS_LIST_DATA, gson.toJson(dataList));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Passing the request type lets the listener tell which kind of load
                        // finished.
                        notifyLoaded(dataList, type);
                        return;
                    }
                }
                notifyFailed(type);
            }

            @Override
            public void onFailure(String statusCode) {
                notifyFailed(type);
            }
        });
    }

    /**
     * Stamps each item with fixed statistics fields, its 1-based position in this batch, the page
     * number and a screen key built from getBatchid and getRowKey. For example, the third item of
     * a next-page load taken when upPageNum was 4 gets batch index 3 and page 4, because pageNum
     * is read before the counter rises.
     */
    private void decorateNews(List<NewsInfo> dataList, int pageNum) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        int batchIdx = 0;
        for (NewsInfo item : dataList) {
            item.setIsNormalNews(NewsInfo.NORMAL_NEWS);

            // 一些统计相关的参数
            item.setPointid(2000001);
            item.setPointdesc("newslist");
            item.setMainparam(item.getType());
            batchIdx++;
            item.setBatcheidx(batchIdx);

            // 页号
            item.setPgnum(pageNum);

            item.setChannelKey("newslist");
            item.setScreenKey(item.getBatchid() + item.getRowKey());
        }
    }

    /**
     * Each notifier does nothing while no callback is set.
     */
    private void notifyLoaded(List<NewsInfo> dataList, int type) {
        if (callback != null) {
            callback.onLoaded(dataList, type);
        }
    }

    private void notifyFailed(int type) {
        if (callback != null) {
            callback.onFailed(type);
        }
    }

    private void notifyLoading() {
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * Only one callback is held; a new one replaces the old one, and null silences all results.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onStart();

        void onLoaded(List<NewsInfo> dataList, int type);

        void onFailed(int type);
    }
}
