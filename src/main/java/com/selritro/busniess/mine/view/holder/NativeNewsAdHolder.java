/*
 * Shows a news-stream ad row whose NewsEntity comes from MineItem.getData(): a title, a first
 * image sized to the full screen width, and ad views handed to NativeAdBinder inside a
 * NativeAdContainer. After binding it posts a task that reports the view as shown and raises the
 * entity's exposure count. A touch listener set in the constructor records every touch on the row
 * into touchTracker.
 */
package com.selritro.busniess.mine.view.holder;

import android.content.Context;
import android.support.shadow.model.TouchInfo;
import android.support.shadow.report.AdReporter;
import android.support.shadow.utils.RandomUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.lib.common.utils.ViewUtils;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.mine.bean.MineItem;
import com.base.lib.common.image.ImageLoader;
import com.selritro.busniess.news.newsstream.bean.Image;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.util.ArrayList;
import java.util.List;

public class NativeNewsAdHolder extends BaseMineViewHolder {

    private NewsEntity newsEntity;
    private TextView titleText;
    private ImageView newsImage;

    private LinearLayout contentLayout;
    private NativeAdContainer adContainer;
    private ImageView coverImage;
    /**
     * Filled by the row's touch listener; created once per holder and kept across binds.
     */
    private TouchInfo touchTracker = new TouchInfo();

    private NativeNewsAdHolder(View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.cf);
        contentLayout = itemView.findViewById(R.id.a0);
        coverImage = itemView.findViewById(R.id.ec);
        newsImage = itemView.findViewById(R.id.a2);
        titleText = itemView.findViewById(R.id.a6);

        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchTracker.record(view, motionEvent);
                // Returning false leaves the event unconsumed, so clicks and other handlers still
                // receive it after it is recorded.
                return false;
            }
        });
    }

    public static NativeNewsAdHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.dg, parent, false);
        return new NativeNewsAdHolder(itemView);
    }

    @Override
    public void bind(Context context, MineItem item) {
        super.bind(context, item);
        // The cast throws ClassCastException if the item's data is not a NewsEntity, so this
        // holder must only be bound to such items.
        newsEntity = (NewsEntity) item.getData();
        bindContent(newsEntity);
    }

    private void bindContent(final NewsEntity newsEntity) {
        // An entity with no images binds nothing: no title, image, ad binding or show report.
        if (newsEntity.getLbimg() == null || newsEntity.getLbimg().isEmpty()) {
            return;
        }
        titleText.setText(newsEntity.getTopic());
        bindImage(newsEntity);
        bindAdLayout(newsEntity);
        // Posting defers the show report and the exposure increment to a later main-thread
        // message, after the row's content has been set.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                if (newsEntity != null) {
                    AdReporter.reportViewShow(newsEntity.getLocalAdPosition(), itemView, newsEntity);
                    newsEntity.increaseExposureCount();
                }
            }
        });
    }

    /**
     * contentLayout is the only view in the click list. The params place a view 46 dp by
     * 14 dp at the bottom-right corner, inset 13 dp from the right and 50 dp from the
     * bottom. They go to NativeAdBinder.bindAd together with adContainer.
     */
    private void bindAdLayout(NewsEntity newsEntity) {
        List<View> clickView = new ArrayList<>();
        clickView.add(contentLayout);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RandomUtils.dp2px(46), RandomUtils.dp2px(14));
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.setMargins(0, 0, RandomUtils.dp2px(13), RandomUtils.dp2px(50));
        android.support.shadow.utils.NativeAdBinder.bindAd(itemView.getContext(), newsEntity, clickView, adContainer, layoutParams, null);
    }

    private void bindImage(NewsEntity newsEntity) {
        Image image = newsEntity.getLbimg().get(0);
        int originalWidth = image.getImgwidth();
        int originalHeight = image.getImgheight();
        // Height is width times the image's height-to-width ratio, or 72/128 = 0.5625 when either
        // dimension is not positive. Example: a 640x480 image on a 1080 px wide screen gives 0.75
        // and a height of 810.
        float imageRatio = originalWidth > 0 && originalHeight > 0 ? (originalHeight * 1.0f / originalWidth) : 72.0f / 128;
        int width = ViewUtils.getScreenWidth(context);
        int height = (int) (width * imageRatio);

        // Before the first layout, getWidth and getHeight return 0, so the first bind always
        // applies the size; a later bind with the same size skips requestLayout.
        if (newsImage.getWidth() != width || newsImage.getHeight() != height) {
            ViewGroup.LayoutParams layoutParams = newsImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            newsImage.requestLayout();
        }
        String imageUrl = image.getSrc();
        ImageLoader.load(itemView.getContext(), newsImage, imageUrl);
    }
}
