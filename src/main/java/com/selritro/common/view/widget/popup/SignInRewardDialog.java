/*
 * Shows a full-screen sign-in reward dialog that also carries an ad taken from a NewsEntity.
 * Callers chain setSignInfo, setRewardInfo and setSignListener, then call bindNews, which stores
 * the entity, fills the title and logo, and calls show. show binds the ad click handling, starts
 * the close countdown, sends exposure and page reports, and animates the reward panel in. A posted
 * task then sizes and loads the first image and starts the endless spinner, which dismiss stops.
 * The stored entity is shared by click binding and reporting, so it must be set before show runs.
 */
package com.selritro.common.view.widget.popup;

import android.app.Dialog;
import android.content.Context;
import android.support.shadow.interfaces.AdClickListener;
import android.support.shadow.interfaces.AdInteractionListener;
import android.support.shadow.model.TouchInfo;
import android.support.shadow.report.AdReporter;
import android.support.shadow.rewardvideo.anim.DialogAnimator;
import android.support.shadow.utils.AdBindUtils;
import android.support.shadow.utils.NativeAdBinder;
import android.support.shadow.utils.RandomUtils;
import android.support.shadow.view.CountCloseView;
import android.support.shadow.view.TouchInterceptRelativeLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.utils.ColorUtils;
import com.base.lib.common.image.ImageLoader;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.newsstream.bean.Image;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SignInRewardDialog extends Dialog {
    private ViewGroup adContainer;
    private ViewGroup rewardContainer;

    private ImageView imageView;
    private TextView signMessageText;
    private TextView titleText;
    private TextView confirmButton;
    private CountCloseView closeView;
    private ImageView logoImage;
    private NativeAdContainer nativeAdContainer;
    private TextView coinCountText, moneyText;
    private LinearLayout coinLayout;


    /**
     * Click area used by every ad binding path; bindNews makes it and the mask visible only when
     * an entity is given.
     */
    private TouchInterceptRelativeLayout touchLayout;
    private View adMask;
    private View infoView;
    private View spinnerView;

    private NewsEntity newsEntity;
    private Context context;
    private OnConfirmListener listener;
    /**
     * Wraps touchLayout at construction and is handed to the local ad click handler.
     */
    private TouchInfo touchHelper;


    /**
     * Views are looked up here, so every setter can be called before the dialog is shown.
     */
    public SignInRewardDialog(Context context) {
        super(context, R.style.h6);
        this.context = context;
        initViews(context);
        setFullScreen();
    }

    private void initViews(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.bv, null));
        adContainer = findViewById(R.id.k9);
        rewardContainer = findViewById(R.id.b3);
        imageView = findViewById(R.id.a3);
        signMessageText = findViewById(R.id.ik);
        titleText = findViewById(R.id.a6);
        confirmButton = findViewById(R.id.bm);
        nativeAdContainer = findViewById(R.id.cf);
        touchLayout = findViewById(R.id.a0);
        adMask = findViewById(R.id.bk);
        coinLayout = findViewById(R.id.g6);
        coinCountText = findViewById(R.id.oh);
        moneyText = findViewById(R.id.oi);
        infoView = findViewById(R.id.a5);
        logoImage = findViewById(R.id.ec);
        spinnerView = findViewById(R.id.ac);
        touchHelper = new TouchInfo(touchLayout);
        closeView = findViewById(R.id.ax);
        // Closing only dismisses; the listener is not told and nothing is tracked.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

            }
        });
        // The listener runs before dismiss, which also stops the spinner, and the confirm event is
        // tracked last.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                reportConfirmClick();
            }
        });

    }

    /**
     * Stretches the window to fill the screen in both directions; nothing happens if the dialog
     * has no window.
     */
    private void setFullScreen() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }

    /**
     * With a null entity the dialog is still shown, but the title, logo, ad layers and show event
     * are skipped and loadImage returns at once.
     */
    public void bindNews(final NewsEntity entity) {
        if (entity != null) {
            newsEntity = entity;
            titleText.setText(entity.getTopic());
            entity.increaseExposureCount();
            touchLayout.setVisibility(View.VISIBLE);
            adMask.setVisibility(View.VISIBLE);
            RandomUtils.showAdLogo(logoImage, entity, true);
            reportSignEvent(true);
        }
        show();
        // Posted so it runs after show, when imageView has been measured; loadImage sizes the
        // image from imageView.getWidth().
        imageView.post(new Runnable() {
            @Override
            public void run() {
                loadImage(entity);
                startSpinAnimation();
            }
        });


    }

    @Override
    public void show() {
        super.show();
        bindAdClick();
        closeView.startCountDown(3);
        reportExposure();
        reportPageShow();
        new DialogAnimator().animateIn(rewardContainer);
    }

    @Override
    public void dismiss() {
        // Clears the infinite rotation so it does not keep running after the dialog closes.
        if (spinnerView.getAnimation() != null) {
            spinnerView.clearAnimation();
        }
        super.dismiss();
    }

    /**
     * Html.fromHtml renders the day and diamond counts in pink; for example (3, 20) fills 3 into
     * the days slot and 20 into the diamonds slot.
     */
    public SignInRewardDialog setSignInfo(int signDays, int coin) {
        String result = String.format("已签到<font color=\"#FE668C\">%d天，</font>恭喜获得<font color=\"#FE668C\">%d钻石</font>",
                signDays, coin);
        signMessageText.setText(Html.fromHtml(result));
        return this;
    }

    public SignInRewardDialog setSignListener(OnConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The coin row is hidden but keeps its space when the count is zero or less or the money is
     * under 0.01, so (500, 0.005) hides it. Otherwise 12345 shows as "12,345" and the money goes
     * in through String.valueOf, so 0.3 prints as "0.3".
     */
    public SignInRewardDialog setRewardInfo(int rewardCount, double rewardMoney) {
        if (rewardCount <= 0 || rewardMoney < 0.01) {
            coinLayout.setVisibility(View.INVISIBLE);
            return this;
        }
        if (coinCountText != null) {
            DecimalFormat myformat = new DecimalFormat("#,###");
            coinCountText.setText(myformat.format(rewardCount));
        }
        if (moneyText != null) {
            moneyText.setText(String.format(ColorUtils.getString(R.string.am),
                    String.valueOf(rewardMoney)));
        }
        return this;
    }

    /**
     * One full turn around the view's centre every 7 seconds at a constant speed, repeating until
     * dismiss clears it.
     */
    private void startSpinAnimation() {
        RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(7000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(RotateAnimation.INFINITE);
        spinnerView.startAnimation(anim);
    }

    /**
     * Only the first image is used. The height is the view width times the image's height-to-width
     * ratio, with 0.5 when either size is not positive; a 300x200 image in a 600 px wide view
     * gives 600 * 0.667 = 400 px.
     */
    private void loadImage(NewsEntity entity) {
        if (entity == null || entity.getLbimg() == null || entity.getLbimg().size() <= 0) {
            return;
        }
        Image image = entity.getLbimg().get(0);
        float ratio = 0.5f;
        int width = image.getImgwidth();
        int height = image.getImgheight();
        if (width > 0 && height > 0) {
            ratio = height * 1.0f / width;
        }
        int containerWidth = imageView.getWidth();
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = containerWidth;
        params.height = (int) (containerWidth * ratio);
        imageView.setLayoutParams(params);
        final String src = image.getSrc();
        // Posted again so loading runs after the new layout params take effect.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.load(context, imageView, src);
            }
        });
    }


    /**
     * Picks one way to make touchLayout the ad's click area: the generic binder when the entity is
     * bindable, the native container binder when isGdtAd accepts it, or else a plain click
     * listener. Every path tracks a sign click.
     */
    private void bindAdClick() {
        if (AdBindUtils.isBindable(newsEntity)) {
            AdBindUtils.bindAd(newsEntity, adContainer, new View[]{touchLayout}, new AdInteractionListener() {
                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClicked(View view) {
                    reportSignEvent(false);
                }

                @Override
                public void onCreativeClicked(View view) {
                    reportSignEvent(false);
                }
            });
        } else if (RandomUtils.isGdtAd(newsEntity)) {
            List<View> clickViews = new ArrayList<>();
            clickViews.add(touchLayout);
            // 右下角
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RandomUtils.dp2px(46), RandomUtils.dp2px(14));
            params.rightMargin = RandomUtils.dp2px(10);
            params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            NativeAdBinder.bindAd(getContext(), newsEntity, clickViews, nativeAdContainer,
                    params, new AdClickListener() {
                        @Override
                        public void onAdClicked() {
                            reportSignEvent(false);
                        }
                    });
        } else {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // show can run without an entity, so the click handler is skipped then, but
                    // the click is still tracked.
                    if (newsEntity != null) {
                        RandomUtils.handleAdClick(newsEntity.getLocalAdPosition(), newsEntity, imageView,
                                touchHelper);
                    }
                    reportSignEvent(false);
                }
            };
            touchLayout.setOnClickListener(onClickListener);
        }
    }


    /**
     * 广告上报信息
     */

    private void reportExposure() {
        if (newsEntity != null && touchLayout != null) {
            // Posted so both reports run after touchLayout is laid out; reportViewShow is given
            // that view.
            touchLayout.post(new Runnable() {
                @Override
                public void run() {
                    AdReporter.reportShow(newsEntity.getLocalAdPosition(), newsEntity);
                    AdReporter.reportViewShow(newsEntity.getLocalAdPosition(), touchLayout, newsEntity);
                }
            });
        }
    }

    /**
     * 点击了确定
     */
    private void reportConfirmClick() {
        ActivityTracker.track("1020017", "entry", "sign",
                "", "0", "click");
    }

    /**
     * 签到信息展示/点击
     */
    private void reportSignEvent(boolean isShow) {
        // The show and the click share one event id and differ only in the last argument.
        ActivityTracker.track("1020016", "entry", "sign",
                "", "1", isShow ? "show" : "click");
    }


    /**
     * 页面展示上报
     */
    private void reportPageShow() {
        reportPageEvent(true);
    }


    /**
     * 页面展示/关闭
     */
    private void reportPageEvent(boolean isShow) {
        // Same shape as the sign event, with the "page" category and "close" as the other action.
        ActivityTracker.track("1020015", "page", "sign",
                "", "1", isShow ? "show" : "close");

    }
}
