/*
 * Decides whether to offer an update by comparing the stored info's version code with the app's
 * own, then builds a confirm dialog in the given activity. Between register and unregister the
 * singleton holds one activity, which check uses for the automatic check. checkUpdate can also be
 * called directly with any activity and source. newerVersion turns every read or parse failure
 * into null, so a missing or malformed record behaves as no update.
 */
package com.base.business.update.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.base.business.AppVersionInfo;
import com.base.business.R;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.common.view.dialog.ConfirmDialog;

import org.json.JSONObject;

/**
 * App update check against the update info that config polling stores under key_update_app_info
 * ({"version": version code, "text": what is new, "url": download address}). A newer version than
 * the app's own is shown in a dialog whose confirm opens the address; otherwise the automatic check
 * on the main page shows nothing and a check the user asked for says so in a toast.
 */
public class UpdateChecker {

    private static UpdateChecker instance;

    /**
     * Set by register and cleared by unregister; while it is null, check does nothing.
     */
    private Activity activity;

    public static UpdateChecker getInstance() {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker();
                }
            }
        }
        return instance;
    }

    public void register(Activity activity) {
        this.activity = activity;
    }

    public void unregister() {
        activity = null;
    }

    /**
     * The automatic check (source 0) for the registered screen.
     */
    public void check() {
        if (activity != null) {
            checkUpdate(activity, 0);
        }
    }

    /**
     * source 1: asked for from the settings screen.
     */
    public void checkUpdate(final Activity activity, int source) {
        // Read afresh on each call, so info stored by polling after the app started is picked up.
        final JSONObject info = newerVersion();
        if (info != null) {
            final ConfirmDialog dialog = new ConfirmDialog(activity);
            // The message is the "text" field, and optString gives an empty message instead of
            // throwing when the field is missing.
            dialog.builder().setTitle(activity.getString(R.string.update_title)).setMessage(info.optString("text"))
                    .setConfirmText(activity.getString(R.string.update_confirm)).setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // Opens the "url" field with a generic VIEW intent, so the system chooses
                    // which app handles the address.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("url"))));
                }
            }).show();
        } else if (source == 1) {
            Toast.makeText(activity, R.string.update_no_new_version, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The stored update info when it names a version code above the app's own, else null.
     */
    private static JSONObject newerVersion() {
        try {
            // Any failure here ends in the catch and returns null: no usable record, JSON that
            // does not parse, or an own version code that is not an integer.
            JSONObject info = new JSONObject(PreferenceHelper.getString2("key_update_app_info", ""));
            // optInt gives 0 when "version" is missing, so such a record never beats a positive
            // own code. E.g. stored 12 against own "11" returns the info; 11 against "11" returns
            // null.
            return info.optInt("version") > Integer.parseInt(AppVersionInfo.getVersionCode()) ? info : null;
        } catch (Exception e) {
            return null;
        }
    }
}
