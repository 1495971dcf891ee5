/*
 * Shows a two-button confirm dialog built from string resources; each button dismisses it and then
 * forwards to the optional DialogCallback. A static AddPlusCallback slot is set and cleared
 * through setCallback.
 */
package com.selritro.common.dialog;

import android.app.Activity;

import com.base.business.common.view.dialog.ConfirmDialog;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.common.dialog.callback.DialogCallback;

/**
 * Reminder shown when the user leaves the make-money tab: rewards wait there. Either button closes
 * it and is handed to the caller's callback.
 */
public class AddPlusDialog {

    /**
     * Receives the reward of a pending "add plus" claim; callers clear it with null.
     */
    private static HomePeriodManager.AddPlusCallback addPlusCallback;

    public static void setCallback(HomePeriodManager.AddPlusCallback callback) {
        addPlusCallback = callback;
    }

    public static void show(Activity activity, final DialogCallback callback) {
        // For a null or finishing activity nothing is shown and the callback is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Kept in a final local so the anonymous button listener can dismiss it.
        final ConfirmDialog dialog = new ConfirmDialog(activity).builder();
        dialog.setTitle(activity.getString(R.string.add_plus_title))
                .setMessage(activity.getString(R.string.add_plus_message))
                .setConfirmText(activity.getString(R.string.add_plus_confirm))
                .setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void onCancel() {
                        // Dismissed before the callback, so anything the callback opens or
                        // finishes happens after this dialog is gone.
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
        dialog.show();
    }
}
