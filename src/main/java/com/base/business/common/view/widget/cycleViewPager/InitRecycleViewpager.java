/*
 * Pages through a list endlessly by giving the adapter itemCount times LOOPS positions and mapping
 * each one back with position % itemCount, both for binding and for the page-change callback.
 * setData builds the adapter and jumps to the middle so the user can swipe either way. Auto scroll
 * is a Runnable on the main-thread handler that moves one page right and reposts itself every
 * SCROLL_INTERVAL ms.
 */
package com.base.business.common.view.widget.cycleViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 无限循环、自动轮播的 ViewPager. 页面视图回收复用, 绑定和翻页回调都给出数据里的真实下标
 */
public class InitRecycleViewpager extends ViewPager {

    private static final long SCROLL_INTERVAL = 3000;
    private static final int LOOPS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int itemCount;
    /**
     * Stays true after pauseAutoScroll, so resumeAutoScroll restarts scrolling only once
     * startAutoScroll has run.
     */
    private boolean autoScroll;
    private OnPageChangeListener pageChangeListener;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(getCurrentItem() + 1, true);
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public InitRecycleViewpager(Context context) {
        this(context, null);
    }

    public InitRecycleViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null && itemCount > 0) {
                    pageChangeListener.onPageSelected(position % itemCount);
                }
            }
        });
    }

    public void setData(final int layoutRes, List<?> items, final ItemBinder binder) {
        itemCount = items == null ? 0 : items.size();
        setAdapter(new PagerAdapter() {
            private final List<View> recycledViews = new ArrayList<>();

            @Override
            public int getCount() {
                // With one item there is a single page and no looping; with zero there are no
                // pages.
                return itemCount > 1 ? itemCount * LOOPS : itemCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Views removed in destroyItem are bound again here instead of being inflated, so
                // the binder must set every field it uses.
                View view = recycledViews.isEmpty()
                        ? LayoutInflater.from(container.getContext()).inflate(layoutRes, container, false)
                        : recycledViews.remove(0);
                if (binder != null) binder.bindItem(view, position % itemCount);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                recycledViews.add((View) object);
            }
        });
        // Starts in the middle at a position that maps to the first item, e.g. 3 items give 3000
        // pages and a start at 1500, and 1500 % 3 is 0.
        if (itemCount > 1) setCurrentItem(itemCount * LOOPS / 2, false);
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void startAutoScroll() {
        autoScroll = true;
        resumeAutoScroll();
    }

    public void pauseAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    public void resumeAutoScroll() {
        // Removing first stops a second copy of the task from being queued when this is called
        // repeatedly.
        handler.removeCallbacks(scrollTask);
        if (autoScroll && itemCount > 1) handler.postDelayed(scrollTask, SCROLL_INTERVAL);
    }

    public interface ItemBinder {
        void bindItem(View view, int index);
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }
}
