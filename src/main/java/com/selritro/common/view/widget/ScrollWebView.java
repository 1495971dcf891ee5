/*
 * Wraps a WebView so that one call, applyDefaultSettings, sets up scripting, storage, caching,
 * mixed content and cookies, and so that scroll changes reach one registered listener. The
 * WebSettings object is fetched once in the constructor, and every setter here writes through that
 * shared reference. applyDefaultSettings does not run on its own, so a caller must invoke it,
 * normally before the first page loads, for these defaults to apply.
 */
package com.selritro.common.view.widget;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.base.lib.common.utils.NetworkUtils;

public class ScrollWebView extends WebView {
    /**
     * Taken once from getSettings() in the constructor, so it is non-null from construction on and
     * every setter below writes through it.
     */
    private WebSettings settings;
    private OnScrollChangedListener scrollListener;

    public ScrollWebView(Context context) {
        super(context);
        settings = getSettings();
    }

    public void applyDefaultSettings() {
        // Drops any bridge objects registered under these names. The three calls share one try, so
        // a Throwable from the first skips the other two and is only printed.
        try {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        // The mode is chosen once, when this runs. With a network, normal HTTP cache rules apply.
        // Offline, any cached copy is used even if it has expired, and the network is tried only
        // on a cache miss. A later change in connectivity does not switch the mode.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        setJavaScriptEnabled(true);
        setJavaScriptCanOpenWindowsAutomatically(true);
        setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染优先级
        setAllowFileAccess(true); // 设置可以访问文件

        setDomStorageEnabled(true);// html5自带属性
        setDatabaseEnabled(true);// html5自带属性
        // The path is a private app directory named cache. It is set even though the cache is
        // turned off on the next line.
        setAppCachePath(getContext().getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath()); // 缓存路径
        setAppCacheEnabled(false);// html5自带属性
        setEnableSmoothTransition(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes.
        setAppCacheMaxSize(8 * 1024 * 1024); // 缓存最大8M

        // 允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets a secure page load some insecure subresources, as a modern browser would. Below
            // Lollipop the call is skipped.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setPluginState(WebSettings.PluginState.ON);
        setAllowContentAccess(true);
        acceptThirdPartyCookies();
    }

    private void acceptThirdPartyCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This is a per-view setting that lets pages in this WebView set and read third-party
            // cookies. On earlier releases the call is skipped and the platform default stays.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
    }

    private void setAllowContentAccess(boolean allow) {
        settings.setAllowContentAccess(allow);
    }

    private void setPluginState(WebSettings.PluginState state) {
        settings.setPluginState(state);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setAppCachePath(String appCachePath) {
        settings.setAppCachePath(appCachePath);
    }

    public void setAppCacheEnabled(boolean flag) {
        settings.setAppCacheEnabled(flag);
    }

    public void setAppCacheMaxSize(long appCacheMaxSize) {
        settings.setAppCacheMaxSize(appCacheMaxSize);
    }

    public void setCacheMode(int cacheMode) {
        settings.setCacheMode(cacheMode);
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        settings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setJavaScriptEnabled(boolean flag) {
        try {
            // Any exception from the platform is printed and swallowed, so scripting stays in its
            // previous state.
            settings.setJavaScriptEnabled(flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRenderPriority(WebSettings.RenderPriority priority) {
        settings.setRenderPriority(priority);
    }

    public void setTextSize(WebSettings.TextSize textSize) {
        settings.setTextSize(textSize);
    }

    /**
     * 启用或禁用网页之间转换
     */
    public void setEnableSmoothTransition(boolean b) {
        // Below Honeycomb the request is silently ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setEnableSmoothTransition(b);
        }
    }

    /**
     * 文本缩放比例，默认100
     */
    public void setTextZoom(int textZoom) {
        // The value is a percentage. Below Ice Cream Sandwich the request is silently ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            settings.setTextZoom(textZoom);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Base handling runs first, so the listener sees the scroll already applied. l and t are
        // the new horizontal and vertical offsets, and oldl and oldt are the previous ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangedCallback(OnScrollChangedListener callback) {
        // Only one listener is kept. A new call replaces it, and null stops forwarding.
        scrollListener = callback;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
