/*
 * Pages a fixed list of baby-day cards in a ViewPager, using each card view itself as the page
 * key. A page's title comes from the stored baby birthday plus the day number in that card's
 * BabyDaysInfo, so a page gets a title only when both the card data and the LifeStagesManager
 * stage info exist.
 */
package com.selritro.busniess.home.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.base.lib.common.utils.DateUtils;
import com.base.lib.common.utils.TimeUtils;
import com.selritro.busniess.home.age.DateCalc;
import com.selritro.busniess.home.view.card.BabyDaysView;
import com.selritro.busniess.lifestages.babymami.bean.BabyDaysInfo;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.lifestages.common.bean.LifeStagesInfo;

import java.util.Date;
import java.util.List;

public class BabyDaysPagerAdapter extends PagerAdapter {

    public List<BabyDaysView> views;

    public BabyDaysPagerAdapter(List<BabyDaysView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages instead of throwing.
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return arg0 == arg1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        BabyDaysView view = views.get(position);
        BabyDaysInfo daysInfo = view.getBabyDaysInfo();
        if (daysInfo != null) {
            LifeStagesInfo stagesInfo = LifeStagesManager.getInstance().getStagesInfo();
            if (stagesInfo != null) {
                String babyBirthday = stagesInfo.getBaby_birthday();
                // The birthday must be an eight-digit yyyyMMdd string; formatAge receives the
                // birth date and that date moved forward by the card's parsed day number.
                Date date = TimeUtils.parseDate(babyBirthday, "yyyyMMdd");
                return DateCalc.formatAge(date, DateCalc.addDays(date, DateUtils.parseInt(daysInfo.getDay())));
            }
        }
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list and instantiateItem adds it back when the
        // page returns.
        container.removeView((View) object);
    }
}
