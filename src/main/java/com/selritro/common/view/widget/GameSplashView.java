/*
 * Shows a splash made of two images that slide apart. startSplashAnimation moves the left image
 * left and the right image right, each by its own width, over 500 ms. When the right animation
 * ends, the whole view is hidden.
 */
package com.selritro.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qsmm.taxingqiu.R;

public class GameSplashView extends FrameLayout {

    private Context context;
    private ImageView leftImage;
    private ImageView rightImage;

    public GameSplashView(Context context) {
        this(context, null);
    }

    public GameSplashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void initViews(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.ep, this, true);
        leftImage = view.findViewById(R.id.de);
        rightImage = view.findViewById(R.id.dl);
    }

    public void startSplashAnimation() {
        // Types are relative to self, moving X from 0 to -1: the image moves left by its full
        // width, for example 0 to -540 px for a 540 px image. Y stays fixed.
        TranslateAnimation leftAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        leftAnimation.setDuration(500);

        TranslateAnimation rightAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        rightAnimation.setDuration(500);
        // Only the right animation has a listener. Both last 500 ms, so its end marks the end of
        // the whole splash.
        rightAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE takes the splash out of layout, and clearing the animations detaches them
                // from both images.
                setVisibility(GONE);
                leftImage.clearAnimation();
                rightImage.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        leftImage.setAnimation(leftAnimation);
        rightImage.setAnimation(rightAnimation);

    }
}
