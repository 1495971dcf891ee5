package com.selritro.busniess.message.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.lib.common.utils.ClickGuard;
import com.base.lib.common.utils.DateUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.message.bean.SystemMessageBean;
import com.selritro.common.router.PageRouter;

import java.util.List;

/**
 * One row per message. It holds the caller's list itself, so edits to that list show after
 * notifyDataSetChanged.
 */
public class SystemMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<SystemMessageBean> messages;

    public SystemMessageAdapter(Context context, List<SystemMessageBean> messages) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        if (messages != null) {
            return messages.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.c9, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        SystemMessageBean bean = messages.get(i);
        bindItem((ItemViewHolder) holder, bean, i);
    }

    private void bindItem(ItemViewHolder holder, final SystemMessageBean bean, int position) {
        // Null entries show an empty row that opens nothing.
        if (bean == null) {
            holder.titleView.setText(null);
            holder.contentView.setText(null);
            holder.timeView.setText(null);
            holder.container.setOnClickListener(null);
            return;
        }
        holder.titleView.setText(bean.getTitle());
        holder.contentView.setText(bean.getContent());
        holder.timeView.setText(bean.getCrt());

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is dropped whenever ClickGuard.canClick returns false.
                if (!ClickGuard.canClick()) {
                    return;
                }
                // gowhere is read as an int and falls back to 0 when it is not a number. Only
                // positive values route. For example, "3" opens type 3 with the url, while "abc"
                // or "0" does nothing.
                int type = DateUtils.parseInt(bean.getGowhere(), 0);
                if (type > 0) {
                    PageRouter.openTarget(context, type, bean.getUrl());
                }
            }
        });

    }

    /**
     * Looks up the row views once per holder, so binding only sets text and the listener.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private TextView titleView, timeView, contentView;

        public ItemViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.gq);
            titleView = view.findViewById(R.id.oa);
            timeView = view.findViewById(R.id.o_);
            contentView = view.findViewById(R.id.my);
        }
    }

}
