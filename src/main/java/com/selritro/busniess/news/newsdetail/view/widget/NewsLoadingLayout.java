/*
 * A relative layout that inflates its own children and switches between an animated loading image
 * and a retry panel. showLoading makes the layout visible, shows the image and starts the frame
 * animation set as its background. showError swaps the image for the retry panel and stops that
 * animation, and hide removes the whole layout and stops it too. Taps on the retry panel go to the
 * listener passed to setOnErrorClickListener, if one is set.
 */
package com.selritro.busniess.news.newsdetail.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qsmm.taxingqiu.R;

public class NewsLoadingLayout extends RelativeLayout implements View.OnClickListener {

    private ImageView loadingImage;
    private RelativeLayout retryLayout;
    private RelativeLayout emptyLayout;
    /**
     * Fetched from the image background on each showLoading call and null until then, so hide and
     * showError skip stopping it before the first load.
     */
    private AnimationDrawable loadingAnimation;

    private ErrorClickListener errorClickListener;

    public NewsLoadingLayout(Context context, AttributeSet attr) {
        super(context, attr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.d9, this);
        loadingImage = findViewById(R.id.em);
        retryLayout = findViewById(R.id.fr);
        emptyLayout = findViewById(R.id.k1);
        // showLoading later casts this background to AnimationDrawable, so the resource must
        // produce one or that cast throws.
        loadingImage.setBackgroundResource(R.drawable.a8);
        retryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after inflation still receives
                // retries; with none set the tap does nothing.
                if (errorClickListener != null) {
                    errorClickListener.onRetry();
                }
            }
        });
        emptyLayout.setOnClickListener(this);
    }

    /**
     * 显示正在加载的框
     */
    public void showLoading() {
        setVisibility(VISIBLE);
        loadingImage.setVisibility(VISIBLE);
        retryLayout.setVisibility(GONE);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    public void hide() {
        setVisibility(GONE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    /**
     * 显示加载失败的提示框
     */
    public void showError() {
        setVisibility(VISIBLE);
        loadingImage.setVisibility(GONE);
        retryLayout.setVisibility(VISIBLE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public interface ErrorClickListener {
        void onRetry();
    }

    /**
     * Replaces any earlier listener; passing null makes retry taps do nothing.
     */
    public void setOnErrorClickListener(ErrorClickListener listener) {
        errorClickListener = listener;
    }
}
