/*
 * Shows a web page under a title bar, set up from Intent extras and from flags written into the
 * url. onCreate reads the extras, styles the title bar, builds the H5WebView with its two inner
 * clients, then loads either the inline html or the url and shows the optional preload screen. The
 * inner ChromeClient and ViewClient send page progress, titles, back-history state and load errors
 * to the activity's progress bar, title bar and error view. They also pass each callback on to the
 * optional listeners that subclasses supply through the create hooks. Back navigation steps
 * through the web history before finishing, and onDestroy tears the web view down.
 */
package com.selritro.busniess.nativeh5.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.base.business.app.base.BaseActivity;
import com.base.lib.common.utils.NetworkUtils;
import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.nativeh5.callback.H5Bridge;
import com.selritro.busniess.nativeh5.callback.H5ChromeListener;
import com.selritro.busniess.nativeh5.callback.H5WebListener;
import com.selritro.busniess.nativeh5.view.web.H5WebChromeClient;
import com.selritro.busniess.nativeh5.view.web.H5WebView;
import com.selritro.busniess.nativeh5.view.web.H5WebViewClient;
import com.selritro.common.view.widget.NetworkErrorView;
import com.selritro.common.view.widget.TitleBar;

public class CommonH5Activity extends BaseActivity {
    protected TitleBar titleBar;
    protected NetworkErrorView errorView;
    protected LinearLayout wrapperLayout;
    protected ScrollView preloadView;
    protected ImageView preloadImage;

    private LinearLayout webContainer;
    private ProgressBar progressBar;
    private FrameLayout contentFrame;

    protected H5WebView webView;
    private H5WebViewClient webClient;
    private H5WebChromeClient chromeClient;
    protected String url;
    private String html;
    private String title;
    /**
     * When true, titles reported by the page are blanked; a title passed in the title extra is
     * still shown, because initTitleBar sets it and updateTitle then returns early.
     */
    private boolean hideTitle;
    /**
     * Set from the hide_title_left extra or from the isHideLeft=1 url flag; while it is true,
     * refreshLeftButton keeps the back button hidden even when there is web history.
     */
    protected boolean hideLeftButton;
    private boolean showShareButton;
    /**
     * Chooses the loading indicator: false uses the thin progress bar, true uses the full-screen
     * preload image plus a loading dialog. preloadingImageId is the drawable for that image and is
     * 0 when the extra is absent.
     */
    private boolean showPreloading;
    private int preloadingImageId;

    /**
     * Created on the first showPreloadView and reused after that; dismissed in hidePreloadView and
     * again in onDestroy if it is still showing.
     */
    private com.base.business.common.view.dialog.LoadingDialog loadingDialog;

    private H5WebListener webListener;
    private H5ChromeListener chromeListener;

    protected String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_h5);
        // Must run before initTitleBar, which reads url, title and showShareButton from the fields
        // filled here.
        readIntentExtras();
        initTitleBar();
        // Creates webView. loadContent, onResume, onPause and onDestroy all dereference it, so it
        // has to exist before any of them runs.
        initViews();
        // A subclass that returns false skips the first load here and can start it later through
        // onRetry.
        if (shouldLoadOnCreate()) {
            loadContent();
        }
        // Runs after the load has started, and does nothing unless the show_preloading extra was
        // true.
        showPreloadView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onActivityPause();
    }

    private void initViews() {
        webContainer = (LinearLayout) findViewById(R.id.web_container);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorView = (NetworkErrorView) findViewById(R.id.network_error_view);
        wrapperLayout = (LinearLayout) findViewById(R.id.wrapper_layout);
        preloadView = (ScrollView) findViewById(R.id.preload_scroll_view);
        preloadImage = (ImageView) findViewById(R.id.preload_image);
        // The web view is created in code, not inflated, and is added to web_container below;
        // releaseWebView removes it again.
        webView = new H5WebView(this);

        // Both hooks return null by default. Every callback in the inner clients checks these
        // fields for null and then uses only the base client behaviour.
        webListener = createWebListener();
        chromeListener = createChromeListener();

        chromeClient = new ChromeClient(this);
        webClient = new ViewClient(this, webView, createBridge());

        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(chromeClient);
        webContainer.addView(webView);

        // Tapping the error view retries through onRetry, which by default repeats loadContent,
        // including its network check.
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();
            }
        });
    }

    protected void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        // When the title_bar_back extra is true, the left (back) button is hidden. Otherwise the
        // title bar keeps its default.
        if (getIntent().getBooleanExtra("title_bar_back", false)) {
            titleBar.setLeftBtnVisible(false);
        }
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitelText(title);
        }

        // The keyboard is hidden first, then the web view steps back in its history, and the
        // activity finishes only when there is no history. This listener is installed before
        // initViews creates webView, which is safe because webView is only read when the button is
        // clicked.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                if (ViewUtils.isSoftInputShowing(CommonH5Activity.this)) {
                    ViewUtils.hideSoftInput(CommonH5Activity.this);
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        String titleBarBg = getIntent().getStringExtra("title_bar_bg");
        if (!TextUtils.isEmpty(titleBarBg)) {
            // The extra must be a string Color.parseColor accepts, such as #RRGGBB; any other text
            // throws and ends onCreate.
            titleBar.setBackgroundColor(Color.parseColor(titleBarBg));
        }

        if (showShareButton) {
            setupShareButton();
            onShareButtonReady();
        }

        // Layout flags are matched as plain substrings anywhere in the url. isfullscreen=1 takes
        // priority over touming=1, which takes priority over the default branch, and isHideLeft=1
        // is honoured only in the default branch.
        if (url != null) {
            if (url.contains("KeyBoardAdjust=1")) {
                ViewUtils.adjustSoftInput(this, false);
            }

            // Full screen removes the title bar. On KitKat and later the content is padded by the
            // status bar height, unless isstatusbar=1 is also present, which keeps the top padding
            // at zero.
            if (url.contains("isfullscreen=1")) {
                titleBar.setVisibility(View.GONE);
                if (url.contains("isstatusbar=1")) {
                    contentFrame.setPadding(0, 0, 0, 0);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentFrame.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
                } else {
                    contentFrame.setPadding(0, 0, 0, 0);
                }
            } else if (url.contains("touming=1")) {
                titleBar.setCustomStatusBarResource(R.color.title_bar_transparent);
                titleBar.setBackgroundColor(ContextCompat.getColor(this, R.color.title_bar_transparent));
                titleBar.setRightImgBtnVisibility(View.INVISIBLE);
                titleBar.setTitleVisibility(View.INVISIBLE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentFrame.setPadding(0, ViewUtils.getStatusBarHeight(this), 0, 0);
                } else {
                    contentFrame.setPadding(0, 0, 0, 0);
                }
            } else {
                if (url.contains("isHideLeft=1")) {
                    this.hideLeftButton = true;
                    titleBar.setLeftBtnVisible(false);
                }
                // Unlike the other branches, this adds the status bar height to the existing top
                // padding instead of replacing it; for example, a 0 px padding and a 24 px status
                // bar give 24 px.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    contentFrame.setPadding(0, contentFrame.getPaddingTop() + ViewUtils.getStatusBarHeight(this), 0, 0);
                }
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        from = intent.getStringExtra("from");
        html = intent.getStringExtra("html");
        title = intent.getStringExtra("title");
        hideTitle = intent.getBooleanExtra("hideTitle", false);
        showShareButton = intent.getBooleanExtra("showShareBtn", false);
        hideLeftButton = intent.getBooleanExtra("hide_title_left", false);
        showPreloading = intent.getBooleanExtra("show_preloading", false);
        preloadingImageId = intent.getIntExtra("preloading_image_id", 0);
    }

    /**
     * Without a network only the error view is shown and nothing is loaded. With a network, inline
     * html takes precedence, so url is loaded only when the html extra is empty.
     */
    private void loadContent() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            errorView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(html)) {
                webView.loadDataWithBaseURL("af", html, "text/html", "utf-8", "");
            } else {
                webView.loadUrl(url);
            }
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void setupShareButton() {
    }

    protected H5WebListener createWebListener() {
        return null;
    }

    protected H5ChromeListener createChromeListener() {
        return null;
    }

    protected H5Bridge createBridge() {
        return null;
    }

    protected boolean shouldLoadOnCreate() {
        return true;
    }

    protected void onShareButtonReady() {
        // Override in subclasses
    }

    protected void onRetry() {
        loadContent();
    }

    /**
     * Page titles apply only when no title extra was given. An empty title, either of the two
     * listed literal titles, or about:blank clears the title; hideTitle clears every other value
     * too.
     */
    private void updateTitle(String value) {
        if (!TextUtils.isEmpty(this.title)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            titleBar.setTitelText("");
        } else if ("找不到网页".equals(value) || "网页无法打开".equals(value) || "about:blank".equals(value)) {
            titleBar.setTitelText("");
        } else {
            if (hideTitle)
                titleBar.setTitelText("");
            else
                titleBar.setTitelText(value);
        }
    }

    /**
     * Called on every page start and finish, so the button follows the web view's history as
     * navigation happens.
     */
    private void refreshLeftButton() {
        if (webView.canGoBack() && !this.hideLeftButton)
            titleBar.setLeftBtnVisible(true);
        else
            titleBar.setLeftBtnVisible(false);
    }

    /**
     * Called from ViewClient.onReceivedError. The error view stays visible until a later
     * loadContent finds a network and hides it.
     */
    private void showNetworkError() {
        errorView.setVisibility(View.VISIBLE);
        titleBar.setTitelText("");
        webView.loadUrl("");
    }

    /**
     * newProgress is 0 to 99 here, because 100 is sent to hideProgress instead. With preloading
     * on, each update shows the preload screen and dialog again instead of a percentage.
     */
    private void updateProgress(int newProgress) {
        if (showPreloading)
            showPreloadView();
        else {
            if (progressBar.getVisibility() != View.VISIBLE)
                progressBar.setVisibility(View.VISIBLE);
            if (preloadView.getVisibility() != View.GONE)
                preloadView.setVisibility(View.GONE);
            progressBar.setProgress(newProgress);
        }
    }

    private void hideProgress() {
        if (showPreloading)
            hidePreloadView();
        else {
            if (progressBar.getVisibility() != View.GONE)
                progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
        }
    }

    /**
     * show() is called on every call, including each progress update, always on the same dialog
     * instance.
     */
    private void showPreloadView() {
        if (showPreloading) {
            progressBar.setVisibility(View.GONE);
            preloadView.setVisibility(View.VISIBLE);
            preloadImage.setImageResource(preloadingImageId);
            if (loadingDialog == null)
                loadingDialog = com.base.business.common.view.dialog.LoadingDialogHelper.create(this);
            loadingDialog.show();
        }
    }

    /**
     * Protected so subclasses can drop the preload screen themselves; it changes nothing when
     * preloading is off.
     */
    protected void hidePreloadView() {
        if (showPreloading) {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            preloadView.setVisibility(View.GONE);
        }
    }

    /**
     * The web view is detached from its container before destroy is called. Any exception during
     * teardown is printed and swallowed, so onDestroy still completes.
     */
    private void releaseWebView() {
        try {
            webContainer.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getPageId() {
        return webView.getPageId();
    }

    @Override
    protected String getCurrentUrl() {
        // Prefers the url extra. When that is empty, for example when inline html was loaded, the
        // web view's current url is reported instead.
        return TextUtils.isEmpty(url) ? webView.getUrl() : url;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
        releaseWebView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the file chooser request code is forwarded, so the chrome client can deliver the
        // picked file; other results stay with the base activity.
        if (requestCode == H5WebChromeClient.REQUEST_FILE_CHOOSER)
            chromeClient.handleActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Turns page progress into the progress bar or the preload screen, and applies the page title
     * once progress reaches 100.
     */
    private class ChromeClient extends H5WebChromeClient {
        public ChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress < 100)
                updateProgress(newProgress);
            else {
                hideProgress();
                updateTitle(view.getTitle());
            }
            if (chromeListener != null)
                chromeListener.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // A listener that returns true has handled the dialog itself. Otherwise, or when there
            // is no listener, the base H5WebChromeClient handles it.
            if (chromeListener != null) {
                if (chromeListener.onJsAlert(view, url, message, result))
                    return true;
                return super.onJsAlert(view, url, message, result);
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (chromeListener != null) {
                if (chromeListener.onJsConfirm(view, url, message, result))
                    return true;
                return super.onJsConfirm(view, url, message, result);
            }
            return super.onJsConfirm(view, url, message, result);
        }
    }

    /**
     * Each page callback runs the activity's own handling and then notifies webListener when one
     * is set. For url overriding and request interception, the listener is asked first and a
     * positive answer wins.
     */
    private class ViewClient extends H5WebViewClient {
        ViewClient(Activity activity, WebView webView, H5Bridge h5Bridge) {
            super(activity, webView, h5Bridge);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (webListener != null) {
                if (webListener.shouldOverrideUrlLoading(view, url))
                    return true;
                else
                    return super.shouldOverrideUrlLoading(view, url);
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            refreshLeftButton();
            if (webListener != null)
                webListener.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            refreshLeftButton();
            if (webListener != null)
                webListener.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // After the base client handles the error, the error view covers the page and the
            // title is cleared; the listener is notified last.
            showNetworkError();
            if (webListener != null)
                webListener.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (webListener != null) {
                // A non-null response from the listener is served as it is; null falls through to
                // the base client's interception.
                WebResourceResponse response = webListener.shouldInterceptRequest(view, url);
                if (response != null)
                    return response;
            }
            return super.shouldInterceptRequest(view, url);
        }
    }
}
