/*
 * Shows the launch screen, then opens MainActivity after 1.3 seconds and finishes itself. If the
 * main page is already open, it finishes at once and skips setup. The launching intent's
 * intent_tag and intent_url extras are copied to the main-page intent only when the tag is
 * positive.
 */
package com.selritro.busniess.welcome;

import android.content.Intent;
import android.os.Bundle;

import com.base.business.app.base.BaseActivity;
import com.base.business.stats2.StatsManager;
import com.android.util.AppUtils;
import com.selritro.busniess.main.view.activity.MainActivity;
import com.selritro.busniess.welcome.helper.WelcomeHelper;
import com.selritro.common.router.PageRouter;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected boolean useImmersiveStatusBar() {
        return false;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PageRouter.isMainActivityOpen()) {
            finish();
            // Returning right after finish keeps the setup, the stats call and the delayed open
            // from running.
            return;
        }

        WelcomeHelper.setup(WelcomeActivity.this);

        StatsManager.getInstance().saveState(savedInstanceState);

        // open the main page after a short delay
        AppUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openMain();
            }
        }, 1300);
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        putTagExtras(intent);
        startActivity(intent);
        finish();
    }

    private void putTagExtras(Intent intent) {
        Intent startIntent = getIntent();
        if (startIntent != null) {
            int tag = startIntent.getIntExtra("intent_tag", 0);
            String url = startIntent.getStringExtra("intent_url");
            // The tag defaults to 0 when it is absent, so only a positive tag forwards both
            // extras, and the url is forwarded even when it is null.
            if (tag > 0) {
                intent.putExtra("intent_tag", tag);
                intent.putExtra("intent_url", url);
            }
        }
    }
}
