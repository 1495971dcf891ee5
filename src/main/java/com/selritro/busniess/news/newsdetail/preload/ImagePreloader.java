/*
 * Downloads an image URL to a local file through Glide and reports the result to every registered
 * listener: the URL and file path on success, or just the URL on failure. preload starts the
 * request, and the Glide target sends its two callbacks into notifyLoaded or notifyFailed, which
 * walk the one shared listener list. A listener must be added before a download finishes to hear
 * about it.
 */
package com.selritro.busniess.news.newsdetail.preload;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePreloader {

    private static ImagePreloader instance;

    private List<Listener> listeners = new ArrayList<>();

    private ImagePreloader() {
        // nothing
    }

    /**
     * Creates the one shared instance on first use, taking the class lock only while it is still
     * null.
     */
    public static ImagePreloader getInstance() {
        if (instance == null) {
            synchronized (ImagePreloader.class) {
                if (instance == null) {
                    instance = new ImagePreloader();
                }
            }
        }
        return instance;
    }

    /**
     * Returns with no listener call when the activity or URL is missing, or when the activity is
     * already destroyed. isDestroyed exists only from API 17, so older devices skip that check.
     */
    public void preload(final Activity context, final String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (context.isDestroyed()) {
                return;
            }
        }

        // Glide.with(context) ties the request to the activity's lifecycle, and downloadOnly
        // yields the downloaded file rather than a decoded image.
        Glide.with(context).load(url).downloadOnly(new SimpleTarget<File>() {

            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                // A null file or an empty path counts as a failure, so onLoaded always receives a
                // non-empty path.
                if (resource == null || TextUtils.isEmpty(resource.getAbsolutePath())) {
                    notifyFailed(url);
                } else {
                    notifyLoaded(url, resource.getAbsolutePath());
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                notifyFailed(url);
            }

        });
    }

    private void notifyLoaded(String url, String path) {
        if (listeners.size() == 0) {
            return;
        }
        for (Listener listener: listeners) {
            if (listener != null) {
                listener.onLoaded(url, path);
            }
        }
    }

    private void notifyFailed(String url) {
        if (listeners.size() == 0) {
            return;
        }
        for (Listener listener :listeners) {
            if (listener != null) {
                listener.onLoadFailed(url);
            }
        }
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per result; removeListener
     * drops one occurrence per call.
     */
    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface Listener {

        void onLoaded(String url, String path);

        void onLoadFailed(String url);

    }

}
