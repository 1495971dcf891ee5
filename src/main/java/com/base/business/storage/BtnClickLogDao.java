/*
 * Stores button-click log entries as single text values in btn_click_log and hands them back as a
 * JSONArray. It follows the same open, work, close pattern against the shared LogDbHelper as the
 * other log DAOs. Entries leave in insertion order: queryClicks(n) reads the n lowest ids and
 * deleteClicks(n) removes those same rows.
 */
package com.base.business.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class BtnClickLogDao {

    private LogDbHelper dbHelper;
    /**
     * Shared by every insertClick call, which is synchronized, so the formatter is never used by
     * two threads at once through this class.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    private static BtnClickLogDao instance;

    /**
     * Single instance held on the application context rather than on the caller's Context.
     */
    public static BtnClickLogDao getInstance(Context context) {
        if (instance == null) {
            synchronized (BtnClickLogDao.class) {
                if (instance == null) {
                    instance = new BtnClickLogDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private BtnClickLogDao(Context context) {
        dbHelper = LogDbHelper.getInstance(context);
    }

    /**
     * A failed insert is printed and ignored; no row is added and nothing reaches the caller.
     */
    public synchronized void insertClick(String taskId) {
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.openDatabase();
            long time = System.currentTimeMillis();

            ContentValues contentValues = new ContentValues();
            contentValues.put("date", dateFormat.format(new Date(time)));
            contentValues.put("timestamp", time);
            // The argument goes into the object column as given.
            contentValues.put("object", taskId);

            sqLiteDatabase.insert("btn_click_log", null, contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
    }

    public int countClicks() {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.openDatabase();
            cursor = sqLiteDatabase.rawQuery("select count(*) from btn_click_log", null);

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
        return count;
    }

    /**
     * Yields an empty array when the table is empty or when the read fails part way, in which case
     * entries read before the failure are kept.
     */
    public JSONArray queryClicks(int count) {
        JSONArray array = new JSONArray();
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.openDatabase();
            cursor = sqLiteDatabase.rawQuery("select object from btn_click_log order by id asc limit  ? ", new String[]{String.valueOf(count)});

            while (cursor.moveToNext()) {
                // Each element is the stored object string, in ascending id order.
                array.put(cursor.getString(cursor.getColumnIndex("object")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
        return array;
    }

    public synchronized void deleteClicks(int count) {
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.openDatabase();
            // Matches queryClicks ordering, so the pair read-then-delete with the same count
            // consumes one batch.
            sqLiteDatabase.execSQL("delete from btn_click_log where id in (select id from btn_click_log order by id asc limit " + count + ")");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
    }
}
