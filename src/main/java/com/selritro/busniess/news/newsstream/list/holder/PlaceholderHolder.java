/*
 * Holder for view types the adapter does not recognize; it inflates its own layout without
 * attaching it to the parent and binds only the base item reference.
 */
package com.selritro.busniess.news.newsstream.list.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qsmm.taxingqiu.R;

/**
 * 占位 ViewHolder
 */
public class PlaceholderHolder extends NewsViewHolder {

    public static PlaceholderHolder create(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.cx, parent, false);
        return new PlaceholderHolder(root);
    }

    private PlaceholderHolder(View itemView) {
        super(itemView);
    }
}
