/*
 * Backs a ViewPager with a caller-supplied list of CardView pages, adding and removing those same
 * view instances as pages enter and leave.
 */
package com.selritro.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selritro.busniess.main.view.card.CardView;

import java.util.List;

/**
 * 主页卡片 ViewPager 适配器
 */
public class MainPagerAdapter extends PagerAdapter {

    /**
     * This field is public and holds the caller's list, so edits to the list show only after
     * notifyDataSetChanged.
     */
    public List<CardView> views;

    public MainPagerAdapter(List<CardView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        CardView view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged remove and re-add every page, so list
        // edits always show, at the cost of rebuilding every page.
        return POSITION_NONE;
    }
}
