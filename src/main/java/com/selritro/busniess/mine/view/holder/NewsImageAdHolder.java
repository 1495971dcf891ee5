/*
 * Shows a news-stream ad row from MineItem.getData(): a title, a first image sized to the screen
 * width, and an ad logo on coverImage. Clicks are wired in one of two ways. Entities that
 * AdBindUtils accepts are bound through AdBindUtils.bindAd, with the whole row as both container
 * and click target. Others get a row click listener that passes the touches recorded by the
 * constructor's touch listener to RandomUtils.handleAdClick. After binding, a posted task reports
 * the view as shown and raises the entity's exposure count.
 */
package com.selritro.busniess.mine.view.holder;

import android.content.Context;
import android.support.shadow.model.TouchInfo;
import android.support.shadow.report.AdReporter;
import android.support.shadow.utils.RandomUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.mine.bean.MineItem;
import com.base.lib.common.image.ImageLoader;
import com.selritro.busniess.news.newsstream.bean.Image;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

public class NewsImageAdHolder extends BaseMineViewHolder {

    private NewsEntity newsEntity;
    private TextView titleText;
    private ImageView newsImage;

    private LinearLayout contentLayout;
    private ImageView coverImage;
    /**
     * Shared by the touch listener that fills it and the fallback click listener that passes it
     * on, so the recorded touches belong to the tap that produced the click.
     */
    private TouchInfo touchTracker = new TouchInfo();

    private NewsImageAdHolder(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.a0);
        coverImage = itemView.findViewById(R.id.ec);
        newsImage = itemView.findViewById(R.id.a2);
        titleText = itemView.findViewById(R.id.a6);

        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                touchTracker.record(view, motionEvent);
                // Not consuming the event lets the row's click listener still fire after the touch
                // is recorded.
                return false;
            }
        });
    }

    public static NewsImageAdHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.df, parent, false);
        return new NewsImageAdHolder(itemView);
    }

    @Override
    public void bind(Context context, MineItem item) {
        super.bind(context, item);
        // The cast throws ClassCastException if the item's data is not a NewsEntity.
        newsEntity = (NewsEntity) item.getData();
        bindContent(newsEntity);
    }

    private void bindContent(final NewsEntity newsEntity) {
        // An entity with no images gets no title, image, click wiring, show report or ad logo.
        if (newsEntity.getLbimg() == null || newsEntity.getLbimg().isEmpty()) {
            return;
        }
        titleText.setText(newsEntity.getTopic());
        bindImage(newsEntity);
        bindClick(newsEntity);
        // Deferred to a later main-thread message, so the show report runs after the rest of
        // bindContent, the logo included.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                if (newsEntity != null) {
                    AdReporter.reportViewShow(newsEntity.getLocalAdPosition(), itemView, newsEntity);
                    newsEntity.increaseExposureCount();
                }
            }
        });
        RandomUtils.showAdLogo(coverImage, newsEntity, true);
    }

    /**
     * Entities for which AdBindUtils.isBindable returns true go to bindAd; all others get a click listener on the
     * whole row.
     */
    private void bindClick(final NewsEntity newsEntity) {
        if (android.support.shadow.utils.AdBindUtils.isBindable(newsEntity)) {
            bindAd(newsEntity);
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RandomUtils.handleAdClick(newsEntity.getLocalAdPosition(), newsEntity, itemView, touchTracker);
                }
            });
        }
    }

    private void bindAd(NewsEntity newsEntity) {
        // The row itself is both the container and the only clickable view; the listener's
        // callbacks are empty, so this holder takes no action of its own on show or click.
        android.support.shadow.utils.AdBindUtils.bindAd(newsEntity, (ViewGroup) itemView, new View[]{itemView},
                new android.support.shadow.interfaces.AdInteractionListener() {
            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked(View view) {
            }

            @Override
            public void onCreativeClicked(View view) {
            }
        });
    }

    private void bindImage(NewsEntity newsEntity) {
        Image image = newsEntity.getLbimg().get(0);
        int originalWidth = image.getImgwidth();
        int originalHeight = image.getImgheight();
        // Height is width times height/width, or 0.5625 when either dimension is not positive.
        // Example: a 720x360 image on a 1080 px screen gives 0.5 and a height of 540.
        float imageRatio = originalWidth > 0 && originalHeight > 0 ? (originalHeight * 1.0f / originalWidth) : 72.0f / 128;
        int width = ViewUtils.getScreenWidth(context);
        int height = (int) (width * imageRatio);

        // Measured size is 0 before the first layout, so the first bind always sets the params;
        // repeat binds with the same size skip requestLayout.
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
