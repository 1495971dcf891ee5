/*
 * LinearLayoutManager that snaps one whole item per swipe with a PagerSnapHelper. It reports a
 * page only when scrolling comes to rest on a position different from the last one recorded.
 * scrollToPosition records its target first, so a programmatic jump is not reported again when it
 * settles.
 */
package com.selritro.busniess.period.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 整页翻动的 LayoutManager，停下时回调当前页
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private PagerSnapHelper snapHelper;
    private OnPageSelectedListener listener;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public ViewPagerLayoutManager(Context context) {
        super(context);
        snapHelper = new PagerSnapHelper();
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // PagerSnapHelper refuses to attach when the RecyclerView already has a fling listener, so
        // it is attached only when none is set.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // The page is read only at rest, after the snap has finished, so partial scrolls never
        // report.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View snapView = snapHelper.findSnapView(this);
            if (snapView == null) {
                return;
            }
            int position = getPosition(snapView);
            // A settle on the same page does not fire the listener again.
            if (position != selectedPosition) {
                selectedPosition = position;
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // The target is recorded before scrolling, so this jump is not reported back through
        // onPageSelected.
        selectedPosition = position;
        super.scrollToPosition(position);
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position);
    }
}
