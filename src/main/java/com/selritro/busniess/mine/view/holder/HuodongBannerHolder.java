/*
 * Shows a card with a title, a subtitle and an auto-scrolling image pager, all built from a
 * MineItem's list of HuodongItemBean entries. bind fills the header texts from the first entry and
 * sizes the pager from that entry's ratio fields. It then gives the whole list to the pager with a
 * binder that loads each page's image and opens that page's url on click, and starts scrolling. A
 * page-change listener sets the texts to the selected entry and reports a show event for it.
 * pause, resume and start pass straight to the pager's auto-scroll controls, so the owner can
 * drive them from its lifecycle.
 */
package com.selritro.busniess.mine.view.holder;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.base.business.utils.DensityUtils;
import com.base.lib.common.utils.DateUtils;
import com.base.lib.common.utils.DimenUtils;
import com.base.lib.common.utils.DrawableUtils;
import com.base.lib.common.utils.ViewUtils;
import com.base.lib.common.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.mine.bean.HuodongItemBean;
import com.selritro.busniess.mine.bean.MineItem;
import com.selritro.busniess.mine.stats.EventDeduper;
import com.selritro.busniess.nativeh5.launcher.NativeH5Launcher;

import java.util.List;

public class HuodongBannerHolder extends BaseMineViewHolder {

    private InitRecycleViewpager bannerPager;
    private TextView titleText;
    private TextView subtitleText;

    private RelativeLayout backgroundLayout;

    /**
     * Inflates without attaching to parent because the list attaches the row itself; parent only
     * supplies layout params.
     */
    public static HuodongBannerHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.dh, parent, false);
        return new HuodongBannerHolder(itemView);
    }

    private HuodongBannerHolder(View itemView) {
        super(itemView);
        bannerPager = itemView.findViewById(R.id.ds);
        titleText = itemView.findViewById(R.id.oa);
        subtitleText = itemView.findViewById(R.id.o9);
        backgroundLayout = itemView.findViewById(R.id.j5);
        // The background depends only on resources, so it is built once per holder here rather
        // than on every bind.
        applyCornerBackground();
    }

    private void applyCornerBackground() {
        int radius = DensityUtils.dp2px(8);
        int color = itemView.getResources().getColor(R.color.hf);
        GradientDrawable background = DrawableUtils.createDrawable(
                color,
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, 255
        );
        backgroundLayout.setBackgroundDrawable(background);
    }

    @Override
    public void bind(Context context, MineItem item) {
        super.bind(context, item);
        // With a null or empty list, bind returns before touching any view, so texts, pager size
        // and pager data keep what they already had.
        if (item.getItems() == null || item.getItems().isEmpty()) {
            return;
        }

        HuodongItemBean headerItem = item.getItems().get(0);
        // A null or empty title hides the view instead of showing a blank line; the subtitle below
        // follows the same rule.
        if (!TextUtils.isEmpty(headerItem.getTitle())) {
            titleText.setText(headerItem.getTitle());
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(headerItem.getVice_title())) {
            subtitleText.setText(headerItem.getVice_title());
            subtitleText.setVisibility(View.VISIBLE);
        } else {
            subtitleText.setVisibility(View.GONE);
        }

        HuodongItemBean bean = item.getItems().get(0);
        bindPagerSize(bean);

        // One show event is reported for the first entry at bind time; later pages report theirs
        // from BannerPageChangeListener.
        EventDeduper.report("1031006", "entry", "mine", "", bean.getUrl(), "show");
        bannerPager.setData(R.layout.c_, item.getItems(), new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bindItem(final View view, int index) {
                // Each page looks up its entry by the pager's index, and the click listener keeps
                // that entry, so a tap opens and tracks that page's own url.
                final HuodongItemBean bannerItem = item.getItems().get(index);
                SimpleDraweeView imageView = view.findViewById(R.id.d3);
                ImageLoader.load(HuodongBannerHolder.this.context, imageView, bannerItem.getImg());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NativeH5Launcher.openUrl(HuodongBannerHolder.this.context, bannerItem.getUrl());
                        ActivityTracker.track("1031006", "entry", "mine", "", bannerItem.getUrl(), "click");
                    }
                });
            }
        });
        bannerPager.startAutoScroll();
        // The listener gets the same list the pager was given, so its positions line up with the
        // pages.
        bannerPager.setPageChangeListener(new BannerPageChangeListener(item.getItems()));
    }

    private void bindPagerSize(HuodongItemBean bean) {
        // Both ratio fields are parsed as integers; if either is not positive, the height-to-width
        // ratio falls back to 0.5625 (9:16). Example: ratio_x "750" and ratio_y "300" give 0.4; on
        // a 1080 px screen where 24 dp is 72 px, width is 1008 and height is (int) 403.2 = 403.
        int originalWidth = DateUtils.parseInt(bean.getRatio_x());
        int originalHeight = DateUtils.parseInt(bean.getRatio_y());
        float imageRatio = originalWidth > 0 && originalHeight > 0 ? (originalHeight * 1.0f / originalWidth) : 0.5625f;
        int width = ViewUtils.getScreenWidth(context) - DimenUtils.dp2px(context, 24);
        int height = (int) (width * imageRatio);
        ViewGroup.LayoutParams layoutParams = bannerPager.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        bannerPager.setLayoutParams(layoutParams);
    }

    public void pause() {
        bannerPager.pauseAutoScroll();
    }

    public void resume() {
        bannerPager.resumeAutoScroll();
    }

    public void start() {
        bannerPager.startAutoScroll();
    }

    private class BannerPageChangeListener implements InitRecycleViewpager.OnPageChangeListener {
        private List<HuodongItemBean> bannerItems;

        public BannerPageChangeListener(List<HuodongItemBean> bannerItems) {
            this.bannerItems = bannerItems;
        }

        @Override
        public void onPageSelected(int position) {
            if (bannerItems == null || bannerItems.isEmpty()) {
                return;
            }
            // Positions at or beyond the list size are ignored, so the texts change only for
            // indexes the list can serve.
            if (position < bannerItems.size()) {
                HuodongItemBean bean = bannerItems.get(position);
                titleText.setText(bean.getTitle());
                subtitleText.setText(bean.getVice_title());
                EventDeduper.report("1031006", "entry", "mine", "", bean.getUrl(), "show");
            }
        }
    }
}
