/*
 * Opens the SQLite file txq_news.db at schema version 1 and creates a read-history table and a
 * preload-html table the first time the file is created. A single shared instance, built from the
 * application context, hands out one writable connection that callers share through a reference
 * count. Each openDatabase must be paired with a closeDatabase, and only the last close actually
 * closes the connection.
 */
package com.selritro.busniess.news.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class NewsDbHelper extends SQLiteOpenHelper {

    private static NewsDbHelper instance;
    private SQLiteDatabase database;
    private AtomicInteger openCount = new AtomicInteger();

    private NewsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    private NewsDbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    private NewsDbHelper(Context context, String name) {
        this(context, name, 1);
    }

    private NewsDbHelper(Context context) {
        this(context, "txq_news.db");
    }

    public static NewsDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NewsDbHelper.class) {
                if (instance == null) {
                    // The helper keeps the application context rather than the caller's context,
                    // since the instance lives for the whole process.
                    instance = new NewsDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * For example, two callers open and the count becomes 2. The first close drops it to 1 and the
     * connection stays open; the second close reaches 0 and closes it, and the next open gets a
     * fresh writable database.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createUrlReadHistoryTable = "create table news_url_read_history(" +
                "id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "url text" +
                ")";
        sqLiteDatabase.execSQL(createUrlReadHistoryTable);

        String createPreloadHtmlTable = "create table news_preload_html(" +
                "id  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "url text," +
                "html_data integer" +
                ")";
        sqLiteDatabase.execSQL(createPreloadHtmlTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
