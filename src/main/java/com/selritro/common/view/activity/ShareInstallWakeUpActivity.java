/*
 * Receives a link whose scheme comes from a string resource. When the main activity is not open,
 * it starts the app through its launcher intent. In every case it finishes at once without showing
 * UI.
 */
package com.selritro.common.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.base.business.app.base.BaseActivity;
import com.base.business.app.util.DeviceUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.common.router.PageRouter;

public class ShareInstallWakeUpActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setup(this);
        handleInstallIntent(getIntent(), this);

        finish();
    }

    private void handleInstallIntent(Intent intent, Context activity) {
        if (intent == null) {
            return;
        }
        String scheme = intent.getScheme();
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        String expectedScheme = activity.getString(R.string.hz);
        // If the main activity is already open, the link only closes this screen and leaves the
        // current task as it is.
        if (expectedScheme.equals(scheme) && !PageRouter.isMainActivityOpen()) {
            Intent i = activity.getPackageManager()
                    .getLaunchIntentForPackage(activity.getPackageName());
            activity.startActivity(i);
        }
    }
}
