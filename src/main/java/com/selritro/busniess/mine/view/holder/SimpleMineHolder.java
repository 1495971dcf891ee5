/*
 * Inflates one fixed layout and binds nothing beyond what the base class does.
 */
package com.selritro.busniess.mine.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.mine.bean.MineItem;

public class SimpleMineHolder extends BaseMineViewHolder {

    public static SimpleMineHolder create(LayoutInflater inflater, ViewGroup parent) {
        // Inflated unattached; the list attaches the row itself.
        View itemView = inflater.inflate(R.layout.c8, parent, false);
        return new SimpleMineHolder(itemView);
    }

    private SimpleMineHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context context, MineItem item) {
        super.bind(context, item);
    }
}
