/*
 * Works out which required runtime permissions are still denied and helps the caller respond.
 * hasNoMissingPermissions tells whether anything is left, and shouldShowRationale tells whether
 * asking again can still show the system prompt. openAppSettings sends the user to the app's
 * settings page when the prompt can no longer be shown. The required set is rebuilt on each call
 * from the running SDK level.
 */
package com.base.business.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the app needs to run: phone state (device id) and, before Android 10
 * (where apps still write downloads to shared storage), storage.
 */
public class PermissionUtils {

    /**
     * A new list each call, so callers may add to it.
     */
    public static List<String> getMissingPermissions(Activity activity) {
        List<String> required = new ArrayList<>();
        required.add(Manifest.permission.READ_PHONE_STATE);
        // From Android 10 on only phone state is checked, so the list holds at most one entry
        // there and at most two on earlier versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            required.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : required) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static boolean hasNoMissingPermissions(Activity activity) {
        return getMissingPermissions(activity).isEmpty();
    }

    /**
     * True when the system would still show its request dialog for one of them, i.e. the user
     * has not chosen "don't ask again".
     */
    public static boolean shouldShowRationale(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings screen open on this app's own details page; the
        // result comes back to onActivityResult with requestCode.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
