/*
 * Caches fetched html per news url in news_preload_html, up to 1000 rows. Saves insert rows until
 * that cap is reached and then overwrite existing rows in turn, with the next row to overwrite
 * kept in preferences. Lookups match a url by its text after the scheme. Every method opens and
 * closes the shared NewsDbHelper connection around its own work.
 */
package com.selritro.busniess.news.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.base.business.common.storage.PreferenceHelper;
import com.selritro.busniess.news.common.bean.NewsInfo;

public class PreloadHtmlDao {
    private static PreloadHtmlDao instance;
    private NewsDbHelper helper;

    public static PreloadHtmlDao getInstance(Context context) {
        if (instance == null) {
            synchronized (PreloadHtmlDao.class) {
                if (instance == null) {
                    instance = new PreloadHtmlDao(context);
                }
            }
        }
        return instance;
    }

    private PreloadHtmlDao(Context context) {
        this.helper = NewsDbHelper.getInstance(context);
    }

    /**
     * Synchronized so that one save's count check, write and counter update cannot interleave with
     * another save. countRows opens and closes its own connection before this method opens again,
     * and a failed count returns 0, which leads to an insert.
     */
    public synchronized void savePreloadHtml(NewsInfo newsInfo) {
        try {
            long count = countRows();
            SQLiteDatabase db = helper.openDatabase();
            ContentValues values = new ContentValues();
            values.put("html_data", newsInfo.getHtmlData());
            values.put("url", newsInfo.getUrl());
            //缓存结果小于1000存入，达到1000后覆盖
            if (count < 1000) {
                db.insert("news_preload_html", null, values);
            } else {
                // The stored counter picks the row to overwrite and cycles 0..999, that is ids
                // 1..1000. For example, after writing 998 it stores 999, and after 999 it wraps to 0.
                long updateId = PreferenceHelper.getLong2("news_preload_html_recount", 0);
                // For example, with 1000 rows and a stored counter of 0, row id 1 is overwritten
                // and 1 is stored.
                db.update("news_preload_html", values, "id=?", new String[]{(updateId + 1) + ""});
                PreferenceHelper.putLong2("news_preload_html_recount", (updateId + 1) % 1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.closeDatabase();
        }
    }

    /**
     * Returns an empty string for an empty url, and null when nothing matches or the query fails.
     */
    public String getPreloadHtml(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Cursor cursor = null;
        String htmlData = null;
        try {
            SQLiteDatabase db = helper.openDatabase();
            String sql = "select html_data from news_preload_html where url like ? ";
            String newUrl = url;
            if (url.contains("http://")) {
                newUrl = url.replaceAll("http://", "");
            }
            if (url.contains("https://")) {
                newUrl = url.replaceAll("https://", "");
            }
            cursor = db.rawQuery(sql, new String[]{"%" + newUrl});
            while (cursor.moveToNext()) {
                htmlData = cursor.getString(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase();
        }
        return htmlData;
    }

    private long countRows() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.openDatabase();
            cursor = db.rawQuery("select count(*) from news_preload_html", null);
            cursor.moveToFirst();
            return cursor.getLong(0);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            helper.closeDatabase();
        }
        return 0;
    }
}
