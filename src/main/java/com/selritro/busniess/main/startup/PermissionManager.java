/*
 * Drives the start-up consent and runtime-permission prompts. checkPrivacyPolicy shows the privacy
 * dialog until the user agrees once, a choice remembered in preferences. After that, it requests
 * only the missing permissions. Agreeing also adds the location permissions to that first request.
 * hasAllPermissions checks the same missing list and, when something is missing, opens
 * PermissionDialog, which either asks the system again or opens the app settings. Showing and
 * closing these dialogs updates DialogStateFlags, which PopupManager reads so start-up popups do
 * not overlap.
 */
package com.selritro.busniess.main.startup;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.base.business.common.storage.PreferenceHelper;
import com.base.business.common.util.Logger;
import com.base.business.permission.PermissionUtils;
import com.base.business.utils.DialogStateFlags;
import com.android.util.AppUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.main.view.dialog.PermissionDialog;
import com.selritro.busniess.main.view.dialog.PrivacyPolicyDialog;

import java.util.List;

public class PermissionManager {

    public static void checkPrivacyPolicy(Activity activity) {
        boolean needShow = PreferenceHelper.getBoolean2("key_show_privacy_policy", true);
        if (needShow) {
            showPrivacyDialog(activity);
        } else {
            requestPermissions(activity, false);
        }
    }

    /**
     * includeLocation is true only on the agree path, so location is asked for right after
     * consent; later launches ask only for what getMissingPermissions returns.
     */
    private static void requestPermissions(Activity activity, boolean includeLocation) {
        List<String> permissions = PermissionUtils.getMissingPermissions(activity);
        if (includeLocation) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
        // With nothing missing, no request is made; otherwise results come back to the activity
        // under request code 1000.
        if (permissions != null && !permissions.isEmpty()) {
            String[] permissionArray = new String[permissions.size()];
            permissions.toArray(permissionArray);
            ActivityCompat.requestPermissions(activity, permissionArray, 1000);
        }
    }

    /**
     * The dialog is shown 300 ms later on the main handler, and the flag is set only if show()
     * does not throw.
     */
    private static void showPrivacyDialog(final Activity activity) {
        final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity, R.style.h6);
        dialog.setOnPolicyClickListener(new PrivacyPolicyDialog.OnPolicyClickListener() {
            @Override
            public void onAgree() {
                DialogStateFlags.dialogShowing = false;
                dialog.dismiss();
                PreferenceHelper.putBoolean2("key_show_privacy_policy", false);
                requestPermissions(activity, true);
            }

            @Override
            public void onDisagree() {
                DialogStateFlags.dialogShowing = false;
                String messageFormat = activity.getString(R.string.cu);
                Logger.show(String.format(messageFormat, activity.getString(com.qq.e.R.string.app_name)));
            }
        });
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.show();
                    DialogStateFlags.dialogShowing = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300L);
    }

    public static void showPermissionDialog(final Activity activity) {
        final PermissionDialog dialog = new PermissionDialog(activity, R.style.h6);
        dialog.setOnConfirmListener(new PermissionDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // The list is read again on confirm, since permissions may have changed while the
                // dialog was open; if nothing is missing, the dialog just closes.
                List<String> permissions = PermissionUtils.getMissingPermissions(activity);
                if (permissions == null || permissions.isEmpty()) {
                    return;
                }
                // When shouldShowRationale is true, the system prompt runs again with code 1000;
                // otherwise the app settings open with code 1001, for the activity's result
                // handling.
                if (PermissionUtils.shouldShowRationale(activity, permissions)) {
                    String[] permissionArray = new String[permissions.size()];
                    permissions.toArray(permissionArray);
                    ActivityCompat.requestPermissions(activity, permissionArray, 1000);
                } else {
                    PermissionUtils.openAppSettings(activity, 1001);
                }
            }
        });
        // Start-up popups wait while the prompt shows; it goes by its confirm button or otherwise.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                DialogStateFlags.permissionDialogShowing = false;
            }
        });
        try {
            dialog.show();
            // The flag is set only after a successful show, so a failed show never leaves start-up
            // popups waiting.
            DialogStateFlags.permissionDialogShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This check has a side effect: on false it has already opened the permission prompt, so
     * callers should not open another one.
     */
    public static boolean hasAllPermissions(Activity activity) {
        List<String> permissions = PermissionUtils.getMissingPermissions(activity);
        if (permissions == null || permissions.isEmpty()) {
            return true;
        }
        showPermissionDialog(activity);
        return false;
    }
}
