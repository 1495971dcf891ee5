/*
 * Records page-online log entries as single text values in page_online_log and returns them as a
 * JSONArray for sending in batches. Like the other log DAOs it wraps every operation in
 * LogDbHelper.openDatabase and closeDatabase so the shared connection is counted correctly. Reads
 * and deletes both work from the lowest ids, so queryPageLogs(n) followed by deletePageLogs(n)
 * removes exactly the entries that were read.
 */
package com.base.business.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;

public class PageOnlineLogDao {

    private LogDbHelper dbHelper;
    /**
     * Used only under the lock of insertPageLog; the pattern puts two spaces between date and
     * time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

    private static PageOnlineLogDao instance;

    /**
     * Lazily creates one instance tied to the application context.
     */
    public static PageOnlineLogDao getInstance(Context context) {
        if (instance == null) {
            synchronized (PageOnlineLogDao.class) {
                if (instance == null) {
                    instance = new PageOnlineLogDao(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private PageOnlineLogDao(Context context) {
        dbHelper = LogDbHelper.getInstance(context);
    }

    /**
     * The parameter is stored as the row's object value; errors are printed and the row is
     * skipped.
     */
    public synchronized void insertPageLog(String taskId) {
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.openDatabase();
            long time = System.currentTimeMillis();

            ContentValues contentValues = new ContentValues();
            contentValues.put("date", dateFormat.format(new Date(time)));
            contentValues.put("timestamp", time);
            // Written unchanged into the object column, the only content column of this table.
            contentValues.put("object", taskId);

            sqLiteDatabase.insert("page_online_log", null, contentValues);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
    }

    /**
     * A failure and an empty table both produce 0.
     */
    public int countPageLogs() {
        int count = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.openDatabase();
            cursor = sqLiteDatabase.rawQuery("select count(*) from page_online_log", null);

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
     * For count 3 and five stored rows, the three lowest ids are returned in order and the other
     * two stay for the next call.
     */
    public JSONArray queryPageLogs(int count) {
        JSONArray array = new JSONArray();
        Cursor cursor = null;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.openDatabase();
            cursor = sqLiteDatabase.rawQuery("select object from page_online_log order by id asc limit  ? ", new String[]{String.valueOf(count)});

            while (cursor.moveToNext()) {
                // Entries are added as strings; a null column value is put into the array as is.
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

    public synchronized void deletePageLogs(int count) {
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.openDatabase();
            // Drops the oldest count rows, the same set queryPageLogs returns for that count.
            sqLiteDatabase.execSQL("delete from page_online_log where id in (select id from page_online_log order by id asc limit " + count + ")");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.closeDatabase();
            }
        }
    }
}
