/*
 * Hosts the task page in the BaseWebViewPage shell. It loads the task page when logged in and the
 * login page otherwise, each with a timeToken parameter. On resume it reloads only if the last
 * load is over 600,000 ms old or a reload was deferred; otherwise it only resumes timers. It
 * switches the WebView between hardware and software layers around dragging and pausing, and pads
 * the root layout below the status bar.
 */
package com.selritro.busniess.task.page;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.base.business.UrlConstants;
import com.base.business.app.event.AppEvent;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.common.storage.PreferenceHelper;
import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.nativeh5.loader.H5Loader;
import com.selritro.busniess.nativeh5.model.CallOptions;
import com.selritro.busniess.nativeh5.view.web.BaseWebViewPage;
import com.selritro.busniess.nativeh5.view.web.H5WebView;

import java.util.Observable;

public class TaskCenterPage extends BaseWebViewPage {

    /**
     * Zero until the first load, so the first onResume always loads.
     */
    private long lastLoadTime;
    /**
     * Records the layer type last set here, so each switch happens once instead of on every move
     * event.
     */
    private boolean hardwareLayer;
    private boolean visible;
    /**
     * Set by update when a reload event arrives while the page is hidden, and cleared by the next
     * onResume, which then loads.
     */
    private boolean reloadPending;

    public TaskCenterPage(Context context) {
        super(context);
    }

    public static TaskCenterPage newInstance(Context context) {
        TaskCenterPage tabView = new TaskCenterPage(context);

        CallOptions options = new CallOptions();
        options.setShowLoading(true);
        options.setLoadingImageResId(R.drawable.fp);
        tabView.setCallOptions(options);
        return tabView;
    }

    @Override
    protected void setupWebView() {
        applyStatusBarPadding();

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag moves the WebView to a hardware layer. Returning false still lets the
                // WebView handle the touch.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!hardwareLayer) {
                        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        hardwareLayer = true;
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void onResume() {
        visible = true;
        syncVisibility();

        if (hardwareLayer) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            hardwareLayer = false;
        }

        // For example, when resumed 300,000 ms after the last load with nothing pending, only the
        // timers resume and the page is kept.
        if ((System.currentTimeMillis() - lastLoadTime) < 10 * 60 * 1000 && !reloadPending) {
            webView.resumeTimers();
        } else {
            reloadPending = false;
            loadTaskCenter();
        }
    }

    @Override
    public void onPause() {
        visible = false;
        webView.pauseTimers();

        if (!hardwareLayer) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            hardwareLayer = true;
        }
    }

    private void applyStatusBarPadding() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootLayout.setBackgroundResource(R.color.dw);
            rootLayout.setPadding(0, ViewUtils.getStatusBarHeight(context), 0, 0);
        } else {
            rootLayout.setPadding(0, 0, 0, 0);
        }

        emptyView.setVisibility(View.GONE);
    }

    private void loadTaskCenter() { // 加载赚钱中心
        lastLoadTime = System.currentTimeMillis();

        String realUrl = UrlConstants.MAKE_MONEY_URL;
        realUrl = ExtendedDeviceInfo.isLoggedIn() ? realUrl + "taskcenter.html" : realUrl + "login.html";
        long timeToken = PreferenceHelper.getLong2("make_money_expire_time_key", 0L);
        // The stored token is reused while it is within 3,600,000 ms of now in either direction. A
        // token saved 1,800,000 ms ago is sent again; one saved 4,000,000 ms ago, or the default
        // 0, is replaced by the current time and stored.
        if (Math.abs(System.currentTimeMillis() - timeToken) > 3600 * 1000) {
            timeToken = System.currentTimeMillis();
            PreferenceHelper.putLong2("make_money_expire_time_key", timeToken);
        }
        realUrl = appendParam(realUrl, "timeToken", String.valueOf(timeToken));

        loadingView.setVisibility(View.GONE);
        webView.loadUrl(realUrl);
    }

    /**
     * Returns "" for an empty url and the url unchanged for an empty value. Otherwise it adds
     * name=value after "?", or after "&" if the url already has a "?". For example, "a.html" with
     * timeToken 42 becomes "a.html?timeToken=42".
     */
    private String appendParam(String url, String name, String value) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (!TextUtils.isEmpty(value)) {
            if (url.contains("?")) {
                url = url + "&" + name + "=" + value;
            } else {
                url = url + "?" + name + "=" + value;
            }
        }

        return url;
    }

    @Override
    protected H5WebView createWebView() {
        H5WebView webView = new H5WebView(context);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        return webView;
    }

    @Override
    protected void refresh() {
        loadTaskCenter();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AppEvent) {
            int eventType = ((AppEvent) data).getType();

            if (eventType == 13) {
                if (com.base.business.app.util.DeviceUtils.isNetworkAvailable(context)) {
                    pendingRefresh = true;
                } else {
                    H5Loader.loadPage(context, webView);
                    refresh();
                }
            } else if (eventType == 2
                    || eventType == 6
                    || eventType == 12
                    || eventType == 16
                    || eventType == 18) {
                // A reload event loads at once only while the page is visible. A hidden page
                // defers the load to onResume through reloadPending.
                if (visible) {
                    loadTaskCenter();
                } else {
                    reloadPending = true;
                }
            }
        }
    }

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }
}
