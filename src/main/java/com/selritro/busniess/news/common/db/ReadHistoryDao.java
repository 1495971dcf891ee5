/*
 * Keeps a list of read news urls in news_url_read_history on the shared NewsDbHelper connection,
 * with ids growing in insertion order. Callers can append a url, read all urls back and trim the
 * oldest entries. Failures are printed and swallowed, which leaves a write undone or returns the
 * list only as far as it was read.
 */
package com.selritro.busniess.news.common.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ReadHistoryDao {

    private static ReadHistoryDao instance;
    private NewsDbHelper helper;

    private ReadHistoryDao(Context context) {
        helper = NewsDbHelper.getInstance(context);
    }

    public static ReadHistoryDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ReadHistoryDao.class) {
                if (instance == null) {
                    instance = new ReadHistoryDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Empty or null urls are skipped; a url that is already stored is inserted again as a new row.
     */
    public void addUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            SQLiteDatabase db = helper.openDatabase();
            ContentValues values = new ContentValues();
            values.put("url", url);
            db.insert("news_url_read_history", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.closeDatabase();
            }
        }
    }

    /**
     * Returns an empty list rather than null when the table is empty or the query fails.
     */
    public List<String> getUrls() {
        List<String> urls = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.openDatabase();
            String sql = "select * from news_url_read_history";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                urls.add(cursor.getString(cursor.getColumnIndex("url")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (helper != null) {
                helper.closeDatabase();
            }
        }
        return urls;
    }

    public void deleteOldest(int toDeleteCount) {
        try {
            SQLiteDatabase db = helper.openDatabase();
            //按id从小到大删除最早的若干条记录
            String sql = "delete from news_url_read_history where id in (select id from news_url_read_history order by id asc limit " + toDeleteCount + ")";
            // For example, with ids 1 to 10 and toDeleteCount 3, rows 1, 2 and 3 are removed; a
            // count of 0 deletes nothing.
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.closeDatabase();
            }
        }
    }
}
