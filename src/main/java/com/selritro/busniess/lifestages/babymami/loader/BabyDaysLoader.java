/*
 * Fetches baby calendar data one file at a time and hands the parsed list to a callback along with
 * the load type. DateCalc turns a day number into a file URL; the singleton remembers which URLs
 * were requested since the last first load, so prepend or append loads of an already fetched file
 * are skipped. A failed request forgets its URL so it can be tried again.
 */
package com.selritro.busniess.lifestages.babymami.loader;

import android.text.TextUtils;

import com.base.business.network.HttpRequest;
import com.base.business.network.ResponseCallback;
import com.base.lib.common.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.selritro.busniess.home.age.DateCalc;
import com.selritro.busniess.lifestages.babymami.bean.BabyDaysInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 宝宝日历数据：每个数据文件20天，按天数取所在的文件
 */
public class BabyDaysLoader {

    public interface BabyDaysCallback {
        /**
         * type 0 首次加载，1 加在前面，2 加在后面
         */
        void onBabyDaysLoaded(int type, List<BabyDaysInfo> babyDaysInfos);
    }

    private static BabyDaysLoader instance;

    /**
     * 自上次首次加载以来已请求过的文件，同一文件不重复加在前后
     */
    private Set<String> requested = new HashSet<>();

    /**
     * Lazily created once and shared, so the requested set lives as long as the process.
     */
    public static BabyDaysLoader getInstance() {
        if (instance == null) {
            synchronized (BabyDaysLoader.class) {
                if (instance == null) {
                    instance = new BabyDaysLoader();
                }
            }
        }
        return instance;
    }

    public void load(final int type, int day, final BabyDaysCallback callback) {
        // Zero or negative days load nothing and the callback is never called.
        if (day <= 0) {
            return;
        }
        final String url = DateCalc.getBabyDataUrl(day);
        // A first load (type 0) clears the set and always fetches; types 1 and 2 return silently
        // when their URL was already requested, so two appends that resolve to the same file fetch
        // it once.
        if (type == 0) {
            requested.clear();
        } else if (requested.contains(url)) {
            return;
        }
        // The URL is marked before the response arrives, so a second call while the first is
        // pending is also skipped.
        requested.add(url);
        HttpRequest.get(url, null, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                List<BabyDaysInfo> list = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Parse failures are only logged; the callback then gets null, as it does
                        // for an empty body, so callers must handle a null list.
                        list = (List<BabyDaysInfo>) JsonUtils.fromJson(result, new TypeToken<List<BabyDaysInfo>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    callback.onBabyDaysLoaded(type, list);
                }
            }

            @Override
            public void onFailure(String error) {
                // On failure the callback is not called; removing the URL lets a later call for
                // the same file retry.
                requested.remove(url);
            }
        });
    }
}
