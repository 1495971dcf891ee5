/*
 * Turns news-list JSON text into a NewsPage or a NewsListResult, and both read the same top-level
 * fields through the same item parser. Either public method returns null for empty input, for a
 * "stat" other than "1", or when the outer text cannot be parsed as a JSON object. Parse errors
 * are printed, never thrown. Each entry of the "data" array becomes a NewsInfo stamped with the
 * response's batch id, and its two image fields are decoded separately by parseImages.
 */
package com.selritro.busniess.news.common.util;

import android.text.TextUtils;

import com.selritro.busniess.news.common.bean.NewsImage;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.common.bean.NewsPage;
import com.selritro.busniess.news.newsdetail.model.NewsListResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsJsonParser {

    public static NewsPage parseNewsList(String json) {
        if (TextUtils.isEmpty(json)) return null;
        NewsPage newspage = null;
        try {
            JSONObject obj = new JSONObject(json);
            // Only a "stat" of exactly "1" counts as success. optString gives "" for a missing
            // key, so a response without "stat" yields null.
            if ("1".equals(obj.optString("stat"))) {
                newspage = new NewsPage();
                newspage.setCursor(obj.optString("passback"));
                newspage.setTag(obj.optString("batchid"));
                // The tag is set first so that each parsed item can copy it as its batch id.
                newspage.setItems(parseNewsInfos(obj.optJSONArray("data"), newspage.getTag()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newspage;
    }


    public static NewsListResult parseNewsDetail(String json) {
        if (TextUtils.isEmpty(json)) return null;
        NewsListResult result = null;
        try {
            JSONObject obj = new JSONObject(json);
            if ("1".equals(obj.optString("stat"))) {
                result = new NewsListResult();
                result.setPassback(obj.optString("passback"));
                result.setBatchId(obj.optString("batchid"));
                result.setNewsList(parseNewsInfos(obj.optJSONArray("data"), result.getBatchId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private static List<NewsInfo> parseNewsInfos(JSONArray array, String batchId) {
        // A missing or empty array gives null rather than an empty list, so the items of a
        // successful page can still be null.
        if (array == null || array.length() == 0) return null;
        List<NewsInfo> newsInfos = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                NewsInfo info = new NewsInfo();
                // If an entry is not a JSON object, obj is null and the next call throws. The
                // catch below then ends the loop and returns the items parsed so far.
                JSONObject obj = array.optJSONObject(i);
                info.setCmtcnt(obj.optString("cmtcnt"));
                info.setFt(obj.optString("ft"));
                info.setDate(obj.optString("date"));
                // The image fields are read as strings and parsed again. A nested array works as
                // well, because its optString form is its JSON text.
                info.setMimg(parseImages(obj.optString("mimg")));
                info.setLbimg(parseImages(obj.optString("lbimg")));
                info.setMimgsz(obj.optString("mimgsz"));
                info.setSrc(obj.optString("src"));
                info.setSurl(obj.optString("surl"));
                info.setUrl(obj.optString("url"));
                info.setAppurl(obj.optString("appurl"));
                info.setTopic(obj.optString("topic"));
                info.setType(obj.optString("type"));
                info.setPreload(obj.optString("preload"));
                info.setRowKey(obj.optString("rowkey"));
                info.setBatchid(batchId);
                newsInfos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newsInfos;
    }


    private static List<NewsImage> parseImages(String imgStr) {
        List<NewsImage> images = new ArrayList<>();
        try {
            // A missing field arrives as "", which fails to parse, so the catch returns an empty
            // list. This method therefore never returns null.
            JSONArray array = new JSONArray(imgStr);
            for (int i = 0, size = array.length(); i < size; i++) {
                NewsImage img = new NewsImage();
                JSONObject obj = array.optJSONObject(i);
                img.setImgheight(obj.optString("imgheight"));
                img.setImgwidth(obj.optString("imgwidth"));
                img.setSrc(obj.optString("src"));
                images.add(img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return images;
    }

}
