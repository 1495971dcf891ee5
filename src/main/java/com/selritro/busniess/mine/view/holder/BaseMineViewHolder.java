/*
 * Rows extend this holder and override only the hooks they need; bind stores the context for
 * subclasses, and every other hook is empty here.
 */
package com.selritro.busniess.mine.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selritro.busniess.mine.bean.MineItem;

/**
 * Base of the rows of the mine page. The adapter binds, attaches and reloads rows through it;
 * the hooks do nothing unless a row overrides them.
 */
public abstract class BaseMineViewHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseMineViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * context stays null until bind runs; the item itself is not kept here.
     */
    public void bind(Context context, MineItem item) {
        this.context = context;
    }

    public void onAttach() {
    }

    public void onExposure() {
    }

    /**
     * Called when the page comes back or the account changes: the row reads its data again.
     */
    public void reload() {
        // refreshData runs before onRefresh, so onRefresh sees the newly read data.
        refreshData();
        onRefresh();
    }

    public void refreshData() {
    }

    public void onRefresh() {
    }

    public void onDestroy() {
    }
}
