/*
 * Feeds the mine-page RecyclerView from a list of MineItem rows. It picks a holder class for each
 * row from the item's title and, for adv_and_act rows, from whether the row carries
 * HuodongItemBean entries or a NewsEntity. The adapter remembers the latest user, menu and banner
 * holders it created, so the hosting screen can reload them, toggle the red dot, pause or start
 * the banner, and destroy the menu. Attach and detach callbacks resume and pause the banner as it
 * scrolls into and out of view.
 */
package com.selritro.busniess.mine.view.adapter;

import android.content.Context;
import android.support.shadow.utils.RandomUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selritro.busniess.mine.bean.HuodongItemBean;
import com.selritro.busniess.mine.bean.MineItem;
import com.selritro.busniess.mine.view.holder.BaseMineViewHolder;
import com.selritro.busniess.mine.view.holder.HuodongBannerHolder;
import com.selritro.busniess.mine.view.holder.MineItemHolder;
import com.selritro.busniess.mine.view.holder.MineMenuHolder;
import com.selritro.busniess.mine.view.holder.NativeNewsAdHolder;
import com.selritro.busniess.mine.view.holder.NewsImageAdHolder;
import com.selritro.busniess.mine.view.holder.SimpleMineHolder;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.List;

public class MineAdapter extends RecyclerView.Adapter<BaseMineViewHolder> {
    /**
     * TYPE_NONE covers unknown titles and adv_and_act rows that have neither entries nor a
     * NewsEntity. onCreateViewHolder gives those rows a SimpleMineHolder.
     */
    private final int TYPE_NONE = -1;
    private final int TYPE_USER = 0;
    private final int TYPE_CONTENT = 1;
    private final int TYPE_ADV_ACTIVITY = 2;
    private final int TYPE_NEWS = 3;
    private final int TYPE_NEWS_IMAGE = 4 ;
    private List<MineItem> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Each of these fields holds the most recently created holder of its type, or null until one
     * is created. The public lifecycle methods act only on these fields.
     */
    private HuodongBannerHolder advHolder;
    private MineItemHolder userHolder;
    private MineMenuHolder contentHolder;

    public MineAdapter(Context context, List<MineItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        MineItem item = items.get(position);
        int type = TYPE_NONE;
        // A string switch throws NullPointerException on a null title, so every item needs a
        // non-null title.
        switch (item.getTitle()) {
            case "user":
                type = TYPE_USER;
                break;
            case "content":
                type = TYPE_CONTENT;
                break;
            case "adv_and_act":
                List<HuodongItemBean> list = item.getItems();
                // Non-empty entries take priority over data: an item with both a list and a
                // NewsEntity is shown as the banner.
                if (list != null && !list.isEmpty()) {
                    type = TYPE_ADV_ACTIVITY;
                } else {
                    Object o = item.getData();
                    if(o != null && o instanceof NewsEntity) {
                        // isGdtAd returning true gives TYPE_NEWS_IMAGE, and false gives TYPE_NEWS.
                        // Data that is null or of another type leaves TYPE_NONE.
                        if(RandomUtils.isGdtAd((NewsEntity) o)){
                            type = TYPE_NEWS_IMAGE;
                        }else {
                            type = TYPE_NEWS;
                        }
                    }
                }
                break;
        }
        return type;
    }

    @Override
    public BaseMineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseMineViewHolder holder = null;
        switch (viewType) {
            case TYPE_USER:
                userHolder = MineItemHolder.create(inflater, parent);
                holder = userHolder;
                break;
            case TYPE_CONTENT:
                contentHolder = MineMenuHolder. create(inflater, parent);
                holder = contentHolder;
                break;
            case TYPE_ADV_ACTIVITY:
                advHolder = HuodongBannerHolder.create(inflater, parent);
                holder = advHolder;
                break;
            case TYPE_NEWS:
                // TYPE_NEWS is served by NewsImageAdHolder, and TYPE_NEWS_IMAGE by
                // NativeNewsAdHolder.
                holder = NewsImageAdHolder.create(inflater, parent);
                break;
            case TYPE_NEWS_IMAGE:
                holder = NativeNewsAdHolder.create(inflater, parent);
                break;
        }
        // Falls back to SimpleMineHolder so the method never hands RecyclerView a null holder.
        if (holder == null) {
            holder = SimpleMineHolder.create(inflater, parent);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseMineViewHolder holder, int position) {
        // Binding is delegated to the holder, which receives the context and the whole MineItem.
        holder.bind(context, items.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks for a type or a bind on it.
        if(items == null){
            return 0;
        }
        return items.size();
    }

    /**
     * Starting the banner here matches startBannerScroll, while the user and menu holders reload
     * their content.
     */
    public void reloadHolders(){
        if(userHolder != null){
            userHolder.reload();
        }
        if(contentHolder != null){
            contentHolder.reload();
        }
        if(advHolder != null){
            advHolder.start();
        }
    }

    public void setUserVisible(boolean visible) {
        if(userHolder != null){
            userHolder.setRedDotVisible(visible);
        }
    }

    public void pauseHolders() {
        if(advHolder != null){
            advHolder.pause();
        }
    }

    public void destroyContent(){
        if(contentHolder != null){
            contentHolder.onDestroy();
        }
    }
    public void startBannerScroll(){
        if(advHolder != null){
            advHolder.start();
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseMineViewHolder holder) {
        // Routed through the public method so the host can run the same attach logic directly.
        onHolderAttached(holder);
    }

    @Override
    public void onViewDetachedFromWindow(BaseMineViewHolder holder) {
        onHolderDetached(holder);
    }

    public void onHolderAttached(BaseMineViewHolder holder){
        if(holder != null){
            holder.onAttach();
            if(holder instanceof HuodongBannerHolder){
                ((HuodongBannerHolder)holder).resume();
            }
        }
    }

    public void onHolderDetached(BaseMineViewHolder holder){
        // instanceof is false for null, so a null holder is ignored here as well. Only the banner
        // reacts to detaching, and onAttach has no detach counterpart.
        if(holder instanceof  HuodongBannerHolder){
            ((HuodongBannerHolder)holder).pause();
        }
    }
}
