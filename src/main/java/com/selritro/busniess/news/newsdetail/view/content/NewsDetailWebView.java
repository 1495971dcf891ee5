/*
 * Shows a news article in an H5WebView placed inside an inflated layout: the detail HTML is
 * fetched through NewsDetailLoader and injected into the WebView, and when the page reaches full
 * progress the owner is told through NativeWebCallback and the article's images are queued with
 * ImagePreloader. As each image is stored locally, the preloader calls onLoaded here and the page
 * is told through the JS bridge to use the local copy. Call createWebView and addWebView before
 * setNewsInfo, and onDestroy when done.
 */
package com.selritro.busniess.news.newsdetail.view.content;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.nativeh5.view.web.H5WebView;
import com.selritro.busniess.news.common.bean.NewsImage;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsdetail.model.NewsDetailContent;
import com.selritro.busniess.news.newsdetail.preload.ImagePreloader;
import com.selritro.busniess.news.newsdetail.web.NewsDetailLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailWebView extends LinearLayout implements ImagePreloader.Listener {
    private Activity activity;

    private LinearLayout contentLayout;
    private H5WebView webView;

    private NewsInfo newsInfo;
    private NewsDetailContent detail;
    private NativeWebCallback callback;
    private boolean loaded = false;

    private List<NewsImage> images = new ArrayList<>();

    /**
     * Keyed by image src; a true entry means loadLocalImage has already been sent for that image.
     */
    private Map<String, Boolean> loadedImages = new HashMap<>();

    private com.selritro.busniess.news.newsdetail.web.JsBridge jsHandler;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // WebView failures are reported with code 3 and the WebView's description, while
            // loader failures below pass the loader's code and a null message.
            if (callback != null) {
                callback.onError(3, description);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书校验失败时不继续加载
        }

        // Returning true keeps the WebView from navigating to any URL on its own, so it only shows
        // the HTML that loadContent injects.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress can reach 100 more than once; the loaded flag in onPageLoaded turns later
            // events into no-ops. The height passed on is the WebView's measured height at that
            // moment.
            if (newProgress >= 100) {
                onPageLoaded(view.getMeasuredHeight());
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (callback != null) {
                callback.onReceivedTitle(title);
            }
        }
    };

    public NewsDetailWebView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;

        inflate(activity, R.layout.ew, this);

        ImagePreloader.getInstance().addListener(this);

        contentLayout = findViewById(R.id.hp);
    }

    public H5WebView createWebView() {
        webView = new H5WebView(activity);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        jsHandler = new com.selritro.busniess.news.newsdetail.web.JsBridge(webView);
        jsHandler.addInterface(new JsInterface());

        return webView;
    }

    public void addWebView(WebView webView) {
        contentLayout.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setNewsInfo(NewsInfo info) {
        newsInfo = info;

        loadContent();
    }

    public void reload() {
        loadContent();
    }

    private void loadContent() {
        // Cleared before each load so the next full-progress event is reported; onRetry is sent
        // first on every call, including the first load from setNewsInfo.
        loaded = false;
        if (callback != null) {
            callback.onRetry();
        }

        NewsDetailLoader.load(activity, newsInfo, new NewsDetailLoader.LoadCallback() {
            @Override
            public void onLoaded(NewsDetailContent content, int code) {
                if (content == null || TextUtils.isEmpty(content.getHtml())) { // 加载完成，但加载新闻详情失败
                    if (callback != null) {
                        callback.onError(code, null);
                    }

                } else {
                    detail = content;
                    // images is replaced only when the content carries a list; its order sets the
                    // index later passed to loadLocalImage.
                    if (detail.getImages() != null) {
                        images.clear();
                        images.addAll(detail.getImages());
                    }

                    // webView must already exist from createWebView, or a successful load throws
                    // here.
                    webView.loadDataWithBaseURL("", detail.getHtml(), "text/html", "utf-8", "");
                }
            }
        });
    }

    private void onPageLoaded(int height) {
        if (loaded) { // 防止多次调用此方法
            return;
        }

        // loaded is set only when a callback is present, so without one no images are preloaded
        // and a later full-progress event tries again.
        if (callback != null) {
            loaded = true;

            // 下载图片
            downloadImages();
            // 通知外部页面加载完成
            callback.onLoaded(detail, height);
        }
    }

    private void downloadImages() {
        for (NewsImage il : images) {
            ImagePreloader.getInstance().preload(activity, il.getSrc());
        }
    }

    private void releaseWebView() {
        // The WebView is detached from the layout before destroy; any exception, including a
        // NullPointerException when createWebView was never called, is printed and swallowed so
        // onDestroy still unregisters the listener.
        try {
            contentLayout.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        releaseWebView();

        ImagePreloader.getInstance().removeListener(this);
    }

    // 图片下载到本地后，通知H5改用本地文件显示（每张图片只通知一次）
    @Override
    public void onLoaded(String key, String url) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(url)) {
            return;
        }

        String imagePath;

        // Only the first image whose src equals key is handled, and its list index tells the page
        // which image to replace.
        for (int i = 0; i < images.size(); i++) {
            if (key.equals(images.get(i).getSrc())) {
                if (loadedImages.containsKey(key) && loadedImages.get(key)) {
                    return;
                }

                if (url.startsWith("/")) {
                    imagePath = "file://" + url;
                } else {
                    imagePath = "file:///" + url;
                }

                jsHandler.evaluate("javascript:loadLocalImage('" + i + "','" + imagePath + "')");
                loadedImages.put(key, true);

                return;
            }
        }
    }

    @Override
    public void onLoadFailed(String key) {
    }

    /**
     * Events for the owner: onRetry before each load, onLoaded once per load with the content and
     * page height, onError for loader or WebView failures, and the page title.
     */
    public interface NativeWebCallback {
        void onLoaded(NewsDetailContent content, int height);
        void onReceivedTitle(String title);
        void onRetry();
        void onError(int errorCode, String error);
    }

    public void setNativeWebCallback(NativeWebCallback callback) {
        this.callback = callback;
    }

    private class JsInterface {
        @JavascriptInterface
        public void resize(float scale) {
        }
    }
}
