package com.base.business.update.manager;

import android.app.Activity;
import android.widget.Toast;

import com.base.business.R;

/**
 * App update check. There is no update service, so every check answers "no update": the
 * automatic check on the main page shows nothing, a check the user asked for says so in a toast.
 */
public class UpdateChecker {

    private static UpdateChecker instance;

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
    public void checkUpdate(Activity activity, int source) {
        if (source == 1) {
            Toast.makeText(activity, R.string.update_no_new_version, Toast.LENGTH_SHORT).show();
        }
    }
}
