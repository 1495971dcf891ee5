/*
 * Stores activity-entry log rows in the app_act_log table of the shared log database and reads
 * them back oldest first. Every method brackets its work with LogDbHelper.openDatabase and
 * closeDatabase, relying on the helper's open counter to share one connection. Rows are appended
 * by insertLog; a caller can then check countLogs, read a batch with queryLogs(n) and drop that
 * same batch with deleteLogs(n), since both select the lowest ids.
 */
package com.base.business.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.base.business.model.ActLogItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActLogDao {

    private LogDbHelper dbHelper;
    /**
     * The pattern has two spaces between date and time; it is used only inside the synchronized
     * insertLog, so a single instance serves every insert.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    private static ActLogDao instance;

    /**
     * Keeps one instance built from the application context, so the Context passed in, such as an
     * Activity, is not retained.
     */
    public static ActLogDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ActLogDao.class) {
                if (instance == null) {
                    instance = new ActLogDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private ActLogDao(Context context) {
        dbHelper = LogDbHelper.getInstance(context);
    }

    /**
     * Exceptions are printed and swallowed, so a failed insert just leaves the table unchanged and
     * the caller sees no error.
     */
    public synchronized void insertLog(ActLogItem actLogItem) {
        try {
            // openDatabase sits inside try, so the finally block's closeDatabase always balances
            // the counter it raised, even when the open itself throws.
            SQLiteDatabase sqLiteDatabase = dbHelper.openDatabase();
            // One clock reading feeds both the formatted date and the numeric timestamp, so the
            // two columns always agree.
            long time = System.currentTimeMillis();

            ContentValues contentValues = new ContentValues();
            contentValues.put("date", dateFormat.format(new Date(time)));
            contentValues.put("timestamp", time);
            contentValues.put("actentryid", actLogItem.getActEntryId());
            contentValues.put("entrytype", actLogItem.getEntryType());
            contentValues.put("visitplatform", actLogItem.getVisitPlatform());
            contentValues.put("actid", actLogItem.getActId());
            contentValues.put("subactid", actLogItem.getSubActId());
            contentValues.put("materialid", actLogItem.getMaterialId());
            contentValues.put("type", actLogItem.getType());

            sqLiteDatabase.insert("app_act_log", null, contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
    }

    /**
     * Returns 0 both for an empty table and when the query fails.
     */
    public int countLogs() {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.openDatabase();
            cursor = sqLiteDatabase.rawQuery("select count(*) from app_act_log", null);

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

    public List<ActLogItem> queryLogs(int count) {
        List<ActLogItem> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.openDatabase();
            // Rows come back in ascending id order, oldest first; with SQLite a count of 0 returns
            // nothing and a negative count sets no limit.
            cursor = sqLiteDatabase.rawQuery("select * from app_act_log order by id asc limit  ? ", new String[]{String.valueOf(count)});

            while (cursor.moveToNext()) {
                ActLogItem item = new ActLogItem();
                // Only the seven text columns are copied; date and timestamp are left out of the
                // item.
                item.setActEntryId(cursor.getString(cursor.getColumnIndex("actentryid")));
                item.setEntryType(cursor.getString(cursor.getColumnIndex("entrytype")));
                item.setVisitPlatform(cursor.getString(cursor.getColumnIndex("visitplatform")));
                item.setActId(cursor.getString(cursor.getColumnIndex("actid")));
                item.setSubActId(cursor.getString(cursor.getColumnIndex("subactid")));
                item.setMaterialId(cursor.getString(cursor.getColumnIndex("materialid")));
                item.setType(cursor.getString(cursor.getColumnIndex("type")));
                items.add(item);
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
        return items;
    }

    public synchronized void deleteLogs(int count) {
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.openDatabase();
            // Removes the same lowest-id rows that queryLogs(count) returns, so calling both with
            // one n deletes exactly the batch just read, since new inserts always get higher ids.
            sqLiteDatabase.execSQL("delete from app_act_log where id in (select id from app_act_log order by id asc limit " + count + ")");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
    }
}
