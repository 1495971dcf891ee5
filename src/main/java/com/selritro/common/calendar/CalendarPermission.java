/*
 * Checks and requests the reminder's calendar permissions. hasPermissions is true only when every
 * listed permission is granted, so an empty array passes. check calls onSuccess at once when they
 * are granted. Otherwise it starts the system request under REQUEST_CODE and calls onFail right
 * away, without waiting for the answer.
 */
package com.selritro.common.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Calendar permission checks for the period reminder.
 */
public class CalendarPermission {

    /**
     * The grant result arrives in the activity's onRequestPermissionsResult under this code.
     */
    static final int REQUEST_CODE = 1001;

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * onSuccess when the permissions are held; otherwise asks the system for them and reports
     * onFail (the user taps again once they are granted).
     */
    static void check(Activity activity, String[] permissions, Callback callback) {
        if (hasPermissions(activity, permissions)) {
            callback.onSuccess();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
            callback.onFail();
        }
    }

    public interface Callback {
        void onSuccess();

        void onFail();
    }
}
