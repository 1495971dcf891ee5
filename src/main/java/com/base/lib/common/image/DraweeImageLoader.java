/*
 * Recognises animated images by extension and shows them. canHandle decides from the url path
 * alone, and display passes the url to ImageLoader with the view's own context.
 */
package com.base.lib.common.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

/**
 * 动图（gif、webp）显示到 SimpleDraweeView
 */
public class DraweeImageLoader {

    public static boolean canHandle(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Only the path is checked, so a query such as "?x=1" after ".gif" does not hide the
        // extension. Lower-casing with Locale.US lets ".GIF" match too.
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.US);
        return path.endsWith(".gif") || path.endsWith(".webp");
    }

    public static void display(String url, SimpleDraweeView view) {
        ImageLoader.load(view.getContext(), view, url);
    }

    public static void displayResource(Context context, SimpleDraweeView view, int resId) {
        view.setImageResource(resId);
    }
}
