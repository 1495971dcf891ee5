/*
 * Lifecycle hooks tie each page to shared services: onCreate sets the window style and then
 * registers the page with ActivityLifecycleManager, onResume and onPause bracket a timed span, and
 * onPause stores that span through AsyncLogger and PageOnlineLogDao. Subclasses change behaviour
 * by overriding the boolean and id hooks, which the base reads on every call instead of caching.
 */
package com.base.business.app.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.base.business.app.activity.ActivityLifecycleManager;
import com.base.business.stats.ActivityCodeMap;
import com.base.business.stats.AsyncLogger;
import com.base.business.storage.PageOnlineLogDao;

/**
 * Base of every page: no title bar, a transparent status bar, a swipe from the left edge to go
 * back, and the time spent on the page stored in page_online_log each time it is left.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Both point at this page once onCreate runs, for subclasses that need a Context or an
     * Activity reference.
     */
    protected Context context;
    protected Activity activity;

    /**
     * Set in onDestroy; isActivityDestroyed also counts a page that is already finishing.
     */
    private boolean destroyed;
    private boolean inBackground;
    /**
     * Set at construction and reset on every onResume, so each stored row covers one
     * resume-to-pause span.
     */
    private long pageStartTime = System.currentTimeMillis();
    /**
     * X where the current touch began inside the edge zone, or -1 when no edge swipe is in
     * progress.
     */
    private float swipeStartX = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before content is added, so this runs ahead of
        // super.onCreate and of the subclass's setContentView.
        if (isTitleBarHidden()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        if (useImmersiveStatusBar()) {
            Window window = getWindow();
            // From Lollipop the layout extends under a transparent status bar; older versions only
            // get the translucent-status flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        ActivityLifecycleManager.getInstance().add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
        // Runs on every pause, so a visit with several pauses stores one row for each span.
        reportPageDuration();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        ActivityLifecycleManager.getInstance().remove(this);
    }

    /**
     * A swipe that starts within 20 dp of the left edge and ends a third of the screen further
     * right closes the page.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeBackEnabled() && isFeatureEnabled()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The edge zone is 20 dp in pixels, e.g. 60 px at density 3; a down outside it
                // clears any earlier start.
                swipeStartX = ev.getX() < 20 * getResources().getDisplayMetrics().density ? ev.getX() : -1;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && swipeStartX >= 0
                    && ev.getX() - swipeStartX > getResources().getDisplayMetrics().widthPixels / 3) {
                // Example on a screen 1080 px wide: a swipe starting at x 30 must end past x 390
                // (30 + 1080 / 3); that up is consumed and never reaches the views, while move
                // events pass through as usual.
                swipeStartX = -1;
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected boolean isTitleBarHidden() {
        return true;
    }

    protected boolean useImmersiveStatusBar() {
        return true;
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Off for the root page, which must not be swiped away.
     */
    protected boolean isFeatureEnabled() {
        return true;
    }

    protected boolean isActivityDestroyed() {
        return destroyed || isFinishing();
    }

    /**
     * True from onPause until the page is resumed again.
     */
    protected boolean isInBackground() {
        return inBackground;
    }

    /**
     * The statistics code of the page, from statistics/statistics_activity.xml by class name.
     */
    protected String getPageCode() {
        return ActivityCodeMap.getActivityCode(this, getClass().getSimpleName());
    }

    protected long getPageStartTime() {
        return pageStartTime;
    }

    /**
     * Null by default; a subclass that returns an id or URL fills that column, otherwise "null" is
     * written.
     */
    protected String getPageId() {
        return null;
    }

    protected String getCurrentUrl() {
        return null;
    }

    /**
     * Stores one page_online_log row, "code\tpageId\turl\tstart\tend" (times in ms, absent values
     * as "null"), on the statistics thread. Pages without a code are not counted.
     */
    protected void reportPageDuration() {
        String code = getPageCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Built now on the main thread, so the times and ids belong to this pause, e.g.
        // "P01\tnull\tnull\t1000\t6000" for a five-second visit with no id or URL.
        final String row = code + "\t" + nullIfEmpty(getPageId()) + "\t" + nullIfEmpty(getCurrentUrl())
                + "\t" + getPageStartTime() + "\t" + System.currentTimeMillis();
        // The queued task captures the application context, not the activity, so it holds no
        // reference to the page.
        final Context appContext = getApplicationContext();
        AsyncLogger.post(new Runnable() {
            @Override
            public void run() {
                PageOnlineLogDao.getInstance(appContext).insertPageLog(row);
            }
        });
    }

    private static String nullIfEmpty(String value) {
        // Null and empty both become "null", which keeps every row at five tab-separated fields.
        return TextUtils.isEmpty(value) ? "null" : value;
    }
}
