/*
 * Keeps one period reminder event in the device calendar. updateReminder steps the latest start
 * forward by whole cycles to the first day not before today. It then deletes the old reminders and
 * inserts a one-hour event on that day with an alert at its start. Events are matched by their
 * title string, so any event with that title in any calendar counts as a reminder.
 */
package com.selritro.common.calendar;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.base.business.AppContext;
import com.base.business.common.view.dialog.DialogUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.busniess.period.bean.PeriodData;
import com.selritro.busniess.period.util.DateUtil;

import java.util.TimeZone;

/**
 * Period reminders in the system calendar: one event on the next predicted period start, with an
 * alarm, written by updateReminder and removed by deleteReminder.
 */
public class CalendarHelper {

    /**
     * Reading is needed to find a calendar and writing to insert and delete events; both must be
     * granted.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Added to the predicted day's start millis, so the event begins 9 × 3,600,000 = 32,400,000 ms
     * later.
     */
    private static final long REMIND_HOUR = 9 * 60 * 60 * 1000L;

    /**
     * Explains the calendar permission the reminder needs; the buttons go to the listener.
     */
    public static void showPermissionDialog(Activity activity, DialogUtils.OnDialogClickListener listener) {
        DialogUtils.createAlertDialog(activity, activity.getString(R.string.calendar_permission_tip),
                "dialog_from_calendar", listener).show();
    }

    /**
     * Removes the reminders written earlier, then reports onSuccess; without the calendar
     * permission it asks for it and reports onFail.
     */
    public static void deleteReminder(Activity activity, final CalendarPermission.Callback callback) {
        // When the permission is missing, check requests it and reports onFail, and nothing is
        // deleted on this call.
        CalendarPermission.check(activity, PERMISSIONS, new CalendarPermission.Callback() {
            @Override
            public void onSuccess() {
                deleteEvents();
                callback.onSuccess();
            }

            @Override
            public void onFail() {
                callback.onFail();
            }
        });
    }

    /**
     * Writes the reminder for the next period start from the latest record. Without a record
     * nothing is written and the callback (may be null) hears onEmpty.
     */
    public static void updateReminder(HomePeriodManager.AddPlusCallback callback) {
        PeriodData.PeriodItem period = HomePeriodManager.getInstance().getDefaultPeriod();
        // A missing record counts as start 0, so the single check below covers that case too.
        long start = period == null ? 0 : DateUtil.parseDateToMillis(period.getStartDate());
        // The short-circuit order keeps a null period from being read, since start > 0 means a
        // record exists. A non-positive cycle is rejected because the loop below would never
        // advance. This path only checks the permission and never asks for it.
        if (start <= 0 || period.getCycleLength() <= 0
                || !CalendarPermission.hasPermissions(AppContext.getContext(), PERMISSIONS)) {
            // The callback may be null, and it is called only on this empty path, never after a
            // write.
            if (callback != null) {
                callback.onEmpty();
            }
            return;
        }
        // Example: start on day 0, cycle 28, today is day 40. next goes 0, 28, 56 and stops, so
        // the reminder falls on day 56. A start on or after today is used as is.
        long today = DateUtil.todayStartMillis();
        long next = start;
        while (next < today) {
            next += period.getCycleLength() * DAY;
        }
        // Deleting first leaves at most one reminder with this title after the insert.
        deleteEvents();
        insertEvent(next + REMIND_HOUR);
    }

    /**
     * The title is the key that deleteEvents matches on. Since it is a localized resource, events
     * written under another language or text are not matched later.
     */
    private static String title() {
        return AppContext.getContext().getString(R.string.calendar_reminder_title);
    }

    private static long calendarId(ContentResolver resolver) {
        // Uses the _ID of the first row returned, and try-with-resources closes the cursor. A
        // failing query, for instance one without the permission, is logged and gives -1.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private static void insertEvent(long startMillis) {
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        long calendarId = calendarId(resolver);
        if (calendarId < 0) {
            return;
        }
        try {
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, title());
            event.put(CalendarContract.Events.DTSTART, startMillis);
            event.put(CalendarContract.Events.DTEND, startMillis + 60 * 60 * 1000L);
            // The calendar provider requires a time zone for events that are not all-day.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
            if (uri != null) {
                ContentValues reminder = new ContentValues();
                // The new event's id is the last path segment of the returned URI.
                reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
                // Zero minutes: the alert fires at the event start.
                reminder.put(CalendarContract.Reminders.MINUTES, 0);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
        } catch (Exception e) {
            // Provider errors are logged and dropped, and the caller is not told.
            e.printStackTrace();
        }
    }

    private static void deleteEvents() {
        try {
            AppContext.getContext().getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=?", new String[]{title()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
