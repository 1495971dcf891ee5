/*
 * Opens the app_log.db SQLite database at schema version 2 and defines its three log tables. A
 * single instance is shared by the DAOs, and openDatabase and closeDatabase keep a count of open
 * users so that all callers reuse one connection. Only the caller that takes the count from 0 to 1
 * opens the database, and only the one that brings it back to 0 closes it.
 */
package com.base.business.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class LogDbHelper extends SQLiteOpenHelper {

    /**
     * Number of callers currently inside an open/close pair; every openDatabase must be matched by
     * one closeDatabase, or the connection stays open or is closed under another caller.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;

    private static LogDbHelper instance;

    public static LogDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LogDbHelper.class) {
                if (instance == null) {
                    instance = new LogDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private LogDbHelper(Context context) {
        // The chained constructors fix the file name at app_log.db, the version at 2 and a null
        // cursor factory.
        this(context, "app_log.db");
    }

    private LogDbHelper(Context context, String name) {
        this(context, name, 2);
    }

    private LogDbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    private LogDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    public synchronized SQLiteDatabase openDatabase() {
        // Only the first opener fetches the writable database; later callers get the stored
        // reference.
        if (openCount.incrementAndGet() == 1) {
            database = getWritableDatabase();
        }

        return database;
    }

    public synchronized void closeDatabase() {
        // The connection closes only when the last user leaves; an extra close drives the count
        // below zero and later opens would no longer reach 1.
        if (openCount.decrementAndGet() == 0 && database != null) {
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //页面在线日志
        db.execSQL("create table page_online_log(id  integer primary key autoincrement not null," +
                "date text,timestamp integer,object text)");

        //点击日志
        db.execSQL("create table btn_click_log(id  integer primary key autoincrement not null," +
                "date text,timestamp integer,object text)");

        //活动入口日志
        db.execSQL("create table app_act_log(id  integer primary key autoincrement not null," +
                "date text,timestamp integer,actentryid text,entrytype text,visitplatform text,actid text,subactid text,materialid text,type text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // A database created at version 1 lacks app_act_log, so upgrading adds just that table and
        // leaves the two existing ones and their rows untouched.
        if (oldVersion < 2) {
            db.execSQL("create table app_act_log(id  integer primary key autoincrement not null," +
                    "date text,timestamp integer,actentryid text,entrytype text,visitplatform text,actid text,subactid text,materialid text,type text)");
        }
    }
}
