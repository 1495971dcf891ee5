/*
 * Screen and window helpers: display size in pixels, status bar height and the padding that clears
 * it, and the soft keyboard's visibility, hiding and adjust mode. fitStatusBar builds on
 * getStatusBarHeight; the keyboard methods each work from the given activity's window and decor
 * view.
 */
package com.base.lib.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕尺寸、状态栏与软键盘
 */
public class ViewUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own status_bar_height dimen by name; getIdentifier returns 0
        // when it is absent, which yields a height of 0 here.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * For pages drawn under a translucent status bar (KitKat on): moves the view's content below
     * the status bar by adding its height to the top padding, and to a fixed view height.
     */
    public static void fitStatusBar(Context context, View view) {
        // Before KitKat there is no translucent status bar, so the view is left unchanged.
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Negative heights are MATCH_PARENT (-1) and WRAP_CONTENT (-2) and are left alone; a fixed
        // height of 48px, for example, becomes 48 plus the bar height so the content keeps its
        // room.
        if (params != null && params.height >= 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        // The padding grows by the bar height on every call, so calling this twice on one view
        // moves its content down twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Taken as showing when the keyboard covers more than a quarter of the window.
     */
    public static boolean isSoftInputShowing(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        // The visible frame ends where the keyboard begins; the part of the root view below
        // rect.bottom is taken as covered.
        decorView.getWindowVisibleDisplayFrame(rect);
        int height = decorView.getRootView().getHeight();
        // Example: root height 1920 and visible bottom 1080 give 840 covered, more than 480, so
        // true; a 130px navigation bar alone stays under the threshold.
        return height - rect.bottom > height / 4;
    }

    public static void hideSoftInput(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view the decor view's token is used, so the window's keyboard can still
        // be closed.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (manager != null) {
            // Flag 0 hides the keyboard however it was shown, not only when it was shown
            // implicitly.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * pan: the window slides up over the keyboard; otherwise it is resized to the space above it.
     */
    public static void adjustSoftInput(Activity activity, boolean pan) {
        // Replaces the whole soft input mode, so any state bits set on it before are cleared along
        // with the old adjust mode.
        activity.getWindow().setSoftInputMode(pan ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
