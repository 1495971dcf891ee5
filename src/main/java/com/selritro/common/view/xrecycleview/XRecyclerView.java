/*
 * Adds a pull-to-refresh header and a load-more footer to a RecyclerView by wrapping the caller's
 * adapter. A downward drag while the list is at its top stretches the header. Releasing it past
 * its content height switches to refreshing and calls onRefresh, and the caller ends that with
 * refreshComplete. When scrolling settles near the end, onLoadMore is called once and then held
 * back until loadMoreComplete or setNoMore.
 */
package com.selritro.common.view.xrecycleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * RecyclerView with pull-to-refresh and load-more. The adapter set here is wrapped: adapter
 * position 0 is the refresh header and the last position the load-more footer, so item i of the
 * wrapped adapter sits at position i + 1. Range notifications of the wrapped adapter are passed
 * on unchanged, so their positions must already count the header.
 */
public class XRecyclerView extends RecyclerView {
    /**
     * Finger travel is divided by this, so a 90 px drag opens the header by 30 px.
     */
    private static final float DRAG_RATE = 3;
    /**
     * Reserved view types; the inner adapter must not use 10000 or 10001, or its rows would be
     * built as header or footer.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;

    private LoadingListener loadingListener;
    private WrapAdapter wrapAdapter;
    private final AdapterDataObserver dataObserver = new DataObserver();
    private RefreshHeader refreshHeader;
    private TextView footView;

    private boolean loadingMoreEnabled = true;
    /**
     * True from onLoadMore until loadMoreComplete, setNoMore, refreshComplete or disabling
     * load-more; while it is set, no further load-more is asked for.
     */
    private boolean isLoadingData;
    private boolean isNoMore;
    private int limitNumberToCallLoadMore = 1;
    /**
     * -1 means no pointer position is tracked; it is set on the first event and cleared when a
     * gesture ends.
     */
    private float lastY = -1;
    /**
     * Kept so the footer can return to this text after the no-more text.
     */
    private String footViewText = "正在加载更多数据";

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Header and footer are single views owned by this list and reused by every holder the
        // wrapper makes for them.
        refreshHeader = new RefreshHeader(context);
        footView = new TextView(context);
        footView.setGravity(Gravity.CENTER);
        footView.setTextColor(Color.parseColor("#FF999999"));
        footView.setTextSize(13);
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        footView.setPadding(0, padding, 0, padding);
        // Full-width RecyclerView layout params, so the footer lays out as a list row.
        footView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footView.setText(footViewText);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        this.loadingMoreEnabled = enabled;
        // Disabling drops a pending load. The wrapper is notified because the count changes by one
        // as the footer goes or comes back.
        if (!enabled) {
            isLoadingData = false;
        }
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLimitNumberToCallLoadMore(int limit) {
        this.limitNumberToCallLoadMore = limit;
    }

    /**
     * The text of the load-more footer; it stays shown until the next call.
     */
    public void setFootViewText(String text) {
        this.footViewText = text;
        // While the no-more text is shown, the new text is only stored; it appears after
        // setNoMore(false).
        if (!isNoMore) {
            footView.setText(text);
        }
    }

    /**
     * The text the header shows when a refresh completes, e.g. how many items came.
     */
    public void setRefreshCompleteHeaderNotifyText(String text) {
        refreshHeader.setNotifyText(text);
    }

    /**
     * Shows the refreshing header and asks the listener for fresh data.
     */
    public void refresh() {
        // Ignored without a listener or while refreshing, so repeated calls give a single
        // onRefresh.
        if (loadingListener != null && refreshHeader.state != RefreshHeader.STATE_REFRESHING) {
            refreshHeader.setState(RefreshHeader.STATE_REFRESHING);
            refreshHeader.smoothScrollTo(refreshHeader.contentHeight);
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        refreshHeader.refreshComplete();
        // A completed refresh also clears the no-more state, since a fresh first page may have
        // more after it.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
    }

    /**
     * With no more data the footer says so and load-more is not asked for again.
     */
    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        footView.setText(noMore ? "没有更多了" : footViewText);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old inner adapter to the new one, so the old one no longer
        // drives the wrapper; a null adapter throws below.
        if (wrapAdapter != null) {
            wrapAdapter.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more is checked only when scrolling settles. It is skipped while a load is pending,
        // while load-more is off, once data has run out, or when no listener is set.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled || isNoMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // Other layout managers never trigger load-more; grid layouts pass because they extend the
        // linear one.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        // Positions count the header and footer. With 20 items the count is 22, so with the
        // default limit of 1 the test holds once the last visible position reaches 22 - 1 - 1 =
        // 20, the last real row.
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Asks for more once the last visible row is within the limit of the end and the list is
        // longer than the screen.
        if (layoutManager.getChildCount() > 0
                && lastVisible >= layoutManager.getItemCount() - 1 - limitNumberToCallLoadMore
                && layoutManager.getItemCount() > layoutManager.getChildCount()
                && refreshHeader.state < RefreshHeader.STATE_REFRESHING) {
            // Set before the listener runs, so later idle states do not ask again; the header
            // state test above also keeps loads from starting during a refresh.
            isLoadingData = true;
            footView.setText(footViewText);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position when nothing is tracked, for example when the first event seen is a
        // move, so that move has a delta of 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down; lastY follows every move, so no distance is
                // counted twice.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header only stretches at the top, with a listener, and while it is neither
                // refreshing nor done.
                if (isOnTop() && loadingListener != null && refreshHeader.state < RefreshHeader.STATE_REFRESHING) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0) {
                        // Skipping super while the header is open keeps the rows from scrolling
                        // with the drag.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the gesture.
                lastY = -1;
                // releaseAction settles the header open or shut, and onRefresh fires only when the
                // pull crossed the threshold.
                if (isOnTop() && loadingListener != null && refreshHeader.releaseAction()) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOnTop() {
        // Counts as the top whenever the header view is attached, that is, whenever position 0 is
        // laid out, even if partly scrolled off.
        return refreshHeader.getParent() != null;
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            // A full change refreshes every position, header and footer included.
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyItemMoved(fromPosition, toPosition);
        }
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private boolean isFooter(int position) {
            // With load-more off there is no footer, and the last position is an inner row.
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        @Override
        public int getItemCount() {
            // n + 2 with the footer, n + 1 without: 5 items give 7 or 6 positions.
            return adapter.getItemCount() + (loadingMoreEnabled ? 2 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            // Inner types pass through unchanged, hence the rule on reserved types.
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            if (position > 0 && !isFooter(position)) {
                return adapter.getItemId(position - 1);
            }
            // Header and footer have no stable id.
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(footView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position == 0) {
                // The header's look follows its own state, so there is nothing to bind.
                return;
            }
            if (isFooter(position)) {
                // No footer under an empty list.
                footView.setVisibility(adapter.getItemCount() > 0 ? VISIBLE : GONE);
                return;
            }
            adapter.onBindViewHolder(holder, position - 1);
        }

        private boolean isWrapped(ViewHolder holder) {
            // Holders wrapping the shared header or footer are kept away from the inner adapter's
            // lifecycle calls, which expect its own holders.
            return holder.itemView != refreshHeader && holder.itemView != footView;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (isWrapped(holder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (isWrapped(holder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (isWrapped(holder)) {
                adapter.onViewRecycled(holder);
            }
        }
    }

    /**
     * The pull-to-refresh header; its height follows the finger and it collapses after a
     * refresh completes.
     */
    private static class RefreshHeader extends LinearLayout {
        /**
         * The states are ordered, and tests such as state < STATE_REFRESHING mean the header is
         * still being pulled, so any new state must keep this order.
         */
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE_TO_REFRESH = 1;
        static final int STATE_REFRESHING = 2;
        static final int STATE_DONE = 3;

        /**
         * Read directly by the outer list.
         */
        int state = STATE_NORMAL;
        /**
         * 50dp in pixels, for example 150 px at density 3; it is both the height of the open
         * header and the pull threshold.
         */
        final int contentHeight;
        private final TextView statusText;
        private String notifyText;
        private ValueAnimator animator;

        RefreshHeader(Context context) {
            super(context);
            contentHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
            setGravity(Gravity.CENTER);
            statusText = new TextView(context);
            statusText.setTextColor(Color.parseColor("#FF999999"));
            statusText.setTextSize(13);
            addView(statusText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, contentHeight));
            // Starts at height 0, so the header stays hidden until pulled or refreshed.
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            statusText.setText("下拉刷新");
        }

        void setNotifyText(String text) {
            notifyText = text;
            // Takes effect at once only when the state is already done; otherwise it waits for the
            // next done state, where an empty text means the default done text.
            if (state == STATE_DONE && !TextUtils.isEmpty(text)) {
                statusText.setText(text);
            }
        }

        void setState(int newState) {
            if (newState == STATE_NORMAL) {
                statusText.setText("下拉刷新");
            } else if (newState == STATE_RELEASE_TO_REFRESH) {
                statusText.setText("释放立即刷新");
            } else if (newState == STATE_REFRESHING) {
                statusText.setText("正在刷新...");
            } else if (newState == STATE_DONE) {
                statusText.setText(TextUtils.isEmpty(notifyText) ? "刷新完成" : notifyText);
            }
            state = newState;
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Clamped at 0, so an upward drag cannot make the height negative.
            lp.height = Math.max(0, height);
            setLayoutParams(lp);
        }

        void onMove(float delta) {
            // A closed header opens only on downward motion; once open, upward moves shrink it
            // back.
            if (getVisibleHeight() > 0 || delta > 0) {
                setVisibleHeight((int) delta + getVisibleHeight());
                if (state <= STATE_RELEASE_TO_REFRESH) {
                    // With a 150 px threshold, pulling to 160 px shows the release text, and going
                    // back to 140 px shows the pull text again.
                    setState(getVisibleHeight() > contentHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
                }
            }
        }

        /**
         * True when the header was pulled far enough to start a refresh.
         */
        boolean releaseAction() {
            boolean refreshing = false;
            // Past the threshold in a pull state, the header starts refreshing. A header already
            // refreshing settles back to its content height, and anything else snaps shut.
            if (getVisibleHeight() > contentHeight && state < STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                refreshing = true;
            }
            smoothScrollTo(state == STATE_REFRESHING ? contentHeight : 0);
            return refreshing;
        }

        /**
         * Shows the done text (or the notify text) for a moment, then collapses.
         */
        void refreshComplete() {
            setState(STATE_DONE);
            // The done text stays for 1000 ms before the header collapses.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A refresh started meanwhile keeps its header.
                    if (state == STATE_DONE) {
                        smoothScrollTo(0);
                        // The notify text is used for one completion only.
                        notifyText = null;
                        setState(STATE_NORMAL);
                    }
                }
            }, 1000);
        }

        void smoothScrollTo(int destHeight) {
            // Any running animation is cancelled, so two animations do not fight over the height.
            if (animator != null) {
                animator.cancel();
            }
            // Animates from the current height over 300 ms, applying each value through
            // setVisibleHeight.
            animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((int) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
    }
}
