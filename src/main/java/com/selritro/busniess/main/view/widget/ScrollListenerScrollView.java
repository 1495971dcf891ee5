/*
 * Reports every scroll offset change to an optional listener and lets an optional interceptor keep
 * this NestedScrollView from taking touch gestures.
 */
package com.selritro.busniess.main.view.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollListenerScrollView extends NestedScrollView {
    private ScrollListener scrollListener = null;

    private TouchInterceptor touchInterceptor = null;

    public ScrollListenerScrollView(Context context) {
        super(context);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener sees the new and old offsets in pixels after the base class has handled the
        // change.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent t) {
        if (touchInterceptor != null) {
            // A true result stops this view from intercepting, so the touch stream goes on to the
            // child; with no interceptor or a false result NestedScrollView decides as usual.
            if (touchInterceptor.intercept(t)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(t);
    }

    /**
     * 设置ScrollView滚动监听器
     *
     * @param handler 监听器
     */
    public void setScrollViewListener(ScrollListener handler) {
        this.scrollListener = handler;
    }

    public void setOnInterceptTouchEvent(TouchInterceptor interceptor) {
        this.touchInterceptor = interceptor;
    }

    public interface TouchInterceptor {
        boolean intercept(MotionEvent event);
    }

    public interface ScrollListener {
        void onScroll(ScrollListenerScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
