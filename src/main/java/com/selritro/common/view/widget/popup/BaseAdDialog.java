/*
 * Shows a full-screen popup that cannot be cancelled by the user, with reward text, an optional ad
 * creative, a close countdown, animations and analytics events. The constructor inflates the
 * subclass layout, looks up the shared views and wires the close, action and skip buttons.
 * setPopupInfo then fills the reward counter and calls the bindInfo hook. showNews attaches an ad
 * entity when it carries images and calls show, which binds ad clicks, reports exposure, tracks
 * the show event and plays the bounce. With stats enabled, setPopupInfo must run before show or
 * any click, because tracking reads popupInfo.positionKey and position.
 */
package com.selritro.common.view.widget.popup;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.shadow.interfaces.AdClickListener;
import android.support.shadow.interfaces.AdInteractionListener;
import android.support.shadow.model.TouchInfo;
import android.support.shadow.utils.RandomUtils;
import android.support.shadow.view.CountCloseView;
import android.support.shadow.view.ImageLayoutWithAnim;
import android.support.shadow.view.TouchInterceptRelativeLayout;
import android.text.TextUtils;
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
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告弹窗的抽象基类，封装了所有广告弹窗的公共逻辑，包括：全屏设置、点击监听、
 * 广告展示图片处理、动画效果以及埋点。子类只需要提供弹窗布局与修饰即可。
 */
public abstract class BaseAdDialog extends Dialog {

    /**
     * These fields are protected so that subclass bindInfo code can change their text and
     * visibility. Each one comes from findViewById on the subclass layout, so it is null when that
     * layout lacks the id.
     */
    protected TextView titleView;
    protected TextView contentView;
    protected TextView actionButton;
    protected ImageView iconView;
    private TextView topicView;
    /**
     * Renders the ad entity's images and supplies the animation style used for tagging and
     * analytics.
     */
    private ImageLayoutWithAnim imageLayout;
    /**
     * Acts as the ad click target in every click-binding route, and is wrapped by adModel.
     */
    private TouchInterceptRelativeLayout clickArea;
    /**
     * Used only on the GDT binding route, as the container handed to NativeAdBinder.
     */
    private NativeAdContainer nativeContainer;
    private View extraView;
    private ViewGroup container;
    /**
     * Rotated without end once the dialog is shown; dismiss stops it.
     */
    private View spinnerView;
    private ViewGroup bounceView;
    private CountCloseView closeView;
    /**
     * Holds the count and amount texts, and is hidden by updateCounter when there is no reward
     * worth showing.
     */
    private LinearLayout rewardLayout;
    private TextView countView;
    private TextView amountView;
    private TextView skipButton;

    /**
     * Called from the superclass constructor before subclass field initializers run, so
     * implementations must not depend on subclass instance state.
     */
    protected abstract int getLayoutRes();

    /**
     * An empty code makes trackEvent skip the show, click and close events. Subclasses return a
     * code per position key.
     */
    protected String getAdCode(String positionKey) {
        return "";
    }

    /**
     * An empty code makes trackEntry skip both the entry event and the fixed ad show/click event.
     */
    protected String getEntryCode(String positionKey) {
        return "";
    }

    protected String getPageName(String positionKey) {
        return "";
    }

    private Context context;
    private PopupInfo popupInfo;

    private OnConfirmListener confirmListener;
    private OnSkipListener skipListener;

    /**
     * When false, trackEvent and trackEntry return before reading popupInfo.
     */
    private boolean statsEnabled = true;
    private boolean dismissable = true;

    /**
     * Set only by showNews when the entity has images. While it is null, reportExposure does
     * nothing and the plain click listener skips handleAdClick.
     */
    private NewsEntity news;
    /**
     * Touch wrapper around clickArea that is passed to handleAdClick along with the entity.
     */
    private TouchInfo adModel;

    public BaseAdDialog(Context context) {
        super(context, R.style.h6);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The views must exist before setFullScreen and before any setter, because setPopupInfo
        // and show dereference them.
        initViews();
        setFullScreen();
        // Outside touches and the back key are both blocked. The dialog closes only through the
        // close, action or skip buttons or an explicit dismiss call.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initViews() {
        // Inflating with a null root drops the root's layout_ attributes. The full-screen size
        // comes from the window attributes set in setFullScreen.
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        setContentView(view);
        container = findViewById(R.id.k9);
        topicView = findViewById(R.id.a6);
        spinnerView = findViewById(R.id.ac);
        titleView = findViewById(R.id.il);
        bounceView = findViewById(R.id.b3);
        contentView = findViewById(R.id.im);
        actionButton = findViewById(R.id.bm);
        rewardLayout = findViewById(R.id.g6);
        countView = findViewById(R.id.oh);
        amountView = findViewById(R.id.oi);
        skipButton = findViewById(R.id.hl);
        clickArea = findViewById(R.id.a0);
        nativeContainer = findViewById(R.id.cf);
        extraView = findViewById(R.id.bk);
        imageLayout = findViewById(R.id.d2);
        iconView = findViewById(R.id.ij);
        // Created only after clickArea has been found, so the wrapper holds the real view.
        adModel = new TouchInfo(clickArea);
        // The close event is tracked before dismiss, while popupInfo is still in use.
        closeView = findViewById(R.id.ax);
        closeView.setOnClickListener(v -> {
            trackEvent("close");
            dismiss();
        });
        // The dialog is dismissed before the callback. The click event is tracked only when a
        // confirm listener is set.
        actionButton.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
                trackEvent("click");
            }
        });
        skipButton.setOnClickListener(v -> {
            dismissable = false;
            dismiss();
            if (skipListener != null) {
                skipListener.onSkip();
            }
        });
    }

    /**
     * 使弹窗全屏展示。
     */
    private void setFullScreen() {
        Window window = getWindow();
        // The window's attribute object is edited in place and then applied again, so both
        // dimensions fill the screen.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    /**
     * 绑定弹窗数据，并刷新界面。
     */
    public BaseAdDialog setPopupInfo(PopupInfo info) {
        // The info object is stored for later analytics lookups and must be non-null, because
        // buttonText is read right away.
        this.popupInfo = info;
        // An empty button text keeps the label defined in the layout.
        if (actionButton != null && !TextUtils.isEmpty(info.buttonText)) {
            actionButton.setText(info.buttonText);
        }
        updateCounter(info.count, info.value);
        // The hook runs after the counter update, so a subclass sees the base views already
        // filled.
        bindInfo(this, info);
        return this;
    }

    /**
     * 设置确认监听器，用于在点击按钮时提供回调。
     */
    public BaseAdDialog setConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * 设置跳过监听器，用于点击跳过按钮时的回调。
     */
    public BaseAdDialog setSkipListener(OnSkipListener listener) {
        this.skipListener = listener;
        return this;
    }

    /**
     * 是否开启埋点。如果禁用后，所有和埋点相关的代码都将被跳过。
     */
    public BaseAdDialog setStatsEnabled(boolean enabled) {
        this.statsEnabled = enabled;
        return this;
    }

    /**
     * 展示弹窗，如果新闻资讯包含图片则同时展示该广告并上报入口曝光。
     */
    public void showNews(NewsEntity entity) {
        // Only entities with a non-empty big or small image list are bound as an ad. Without one,
        // the dialog still shows, but news stays null.
        if (hasImages(entity)) {
            clickArea.setVisibility(View.VISIBLE);
            if (extraView != null) {
                extraView.setVisibility(View.VISIBLE);
            }
            // news is assigned before show() because show binds clicks and reports exposure based
            // on it.
            this.news = entity;
            imageLayout.setData(entity);
            topicView.setText(entity.getTopic());
            entity.increaseExposureCount();
            // The style is read after setData, so the entity is tagged with the style the image
            // layout just settled on.
            entity.setDialogStyle(getAnimStyle());
            trackEntry(true);
        }
        show();
        // 延迟启动旋转
        spinnerView.post(new Runnable() {
            @Override
            public void run() {
                startRotateAnimation();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Starts the close view's countdown with a value of 3 each time the dialog is shown.
        closeView.startCountDown(3);
        // 绑定广告点击
        bindAdClick();
        // 上报广告曝光
        reportExposure();
        // 埋点
        reportShow();
        // bounceView is optional. Layouts without it skip the scale animation.
        if (bounceView != null) {
            // 弹窗缩放动画
            playBounceAnimation(bounceView);
        }
    }

    private void playBounceAnimation(View view) {
        // Both axes go through the keyframes together over 1000 ms, from 0.8 through an overshoot
        // to 1.1, then settle at 1.0.
        float[] xf = new float[]{0.8f, 1.1f,1.0f};
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, xf);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, xf);
        animatorX.setDuration(1000);
        animatorY.setDuration(1000);
        animatorSet.play(animatorX).with(animatorY);
        animatorSet.start();
    }

    @Override
    public void dismiss() {
        // Stops the infinite rotation so that it does not keep running after the window goes away.
        if (spinnerView.getAnimation() != null) {
            spinnerView.clearAnimation();
        }
        super.dismiss();
    }

    private void startRotateAnimation() {
        // One full turn around the view's centre every 7000 ms, at constant speed, repeating
        // forever.
        RotateAnimation rotate = new RotateAnimation(0f,
                360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(7000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        spinnerView.startAnimation(rotate);
    }

    /**
     * Shows the reward row only for a positive count and a value of at least 0.01. For example,
     * count 12345 and value 0.5 show "12,345" (in a locale with comma grouping) and "0.5" inserted
     * into the R.string.am template.
     */
    private void updateCounter(int count, double value) {
        if (rewardLayout == null) return;
        // A value such as 0.005, or a count of 0, hides the whole reward row.
        if (count <= 0 || value < 0.01) {
            rewardLayout.setVisibility(View.GONE);
            return;
        }
        rewardLayout.setVisibility(View.VISIBLE);
        if (countView != null) {
            DecimalFormat format = new DecimalFormat("#,###");
            countView.setText(format.format(count));
        }
        if (amountView != null) {
            // String.valueOf on a double always includes a decimal part, so a value of 1 is shown
            // as "1.0".
            amountView.setText(String.format(ColorUtils.getString(R.string.am), String.valueOf(value)));
        }
    }

    /**
     * Chooses one of three click routes. AdBindUtils is used for bindable entities and
     * NativeAdBinder for GDT entities; both report clicks through their callbacks as entry clicks.
     * Otherwise a plain listener calls handleAdClick when news is set and then tracks the entry
     * click. This runs on every show().
     */
    private void bindAdClick() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (news != null) {
                    RandomUtils.handleAdClick(news.getLocalAdPosition(),
                            news, imageLayout, adModel);
                }
                trackEntry(false);
            }
        };
        if (android.support.shadow.utils.AdBindUtils.isBindable(news)) {
            android.support.shadow.utils.AdBindUtils.bindAd(news, container, new View[]{clickArea}, new AdInteractionListener() {
                @Override
                public void onAdClicked(View view) {
                    trackEntry(false);
                }

                @Override
                public void onCreativeClicked(View view) {
                    trackEntry(false);
                }

                @Override
                public void onAdShow() {
                }
            });
        } else if (RandomUtils.isGdtAd(news)) {
            List<View> list = new ArrayList<>();
            list.add(clickArea);
            // Uses the subclass's createLayoutParams, which is null in this base class.
            android.support.shadow.utils.NativeAdBinder.bindAd(context, news, list, nativeContainer, createLayoutParams(), new AdClickListener() {
                @Override
                public void onAdClicked() {
                    trackEntry(false);
                }
            });
        } else {
            clickArea.setOnClickListener(clickListener);
        }

    }

    /**
     * Deferred to a later main-thread turn, after show() has attached the window, because
     * reportViewShow receives the click-area view itself.
     */
    private void reportExposure() {
        if (news != null && clickArea != null) {
            clickArea.post(new Runnable() {
                @Override
                public void run() {
                    android.support.shadow.report.AdReporter.reportShow(news.getLocalAdPosition(), news);
                    android.support.shadow.report.AdReporter.reportViewShow(news.getLocalAdPosition(), clickArea, news);
                }
            });
        }
    }

    /**
     * Hook for subclass-specific text and visibility. It is called from setPopupInfo with this
     * dialog and the same info.
     */
    protected void bindInfo(Dialog dialog, PopupInfo info) {

    }

    /**
     * Layout params for the GDT native container. Returning null leaves the choice to
     * NativeAdBinder.
     */
    protected FrameLayout.LayoutParams createLayoutParams() {
        return null;
    }

    private void reportShow() {
        trackEvent("show");
    }

    /**
     * Sends the ad code with the type "page", the page name, an empty field, the stringified
     * position and the event name.
     */
    private void trackEvent(String event) {
        if (!statsEnabled) {
            return;
        }
        // 只上报 show、click、close 三种事件
        if (event != "show" && event != "click" && event != "close") {
            return;
        }
        // The code may depend on state set earlier by bindInfo, as in LipDialog. This is why
        // tracking happens only after setPopupInfo.
        String adCode = getAdCode(popupInfo.positionKey);
        if (TextUtils.isEmpty(adCode)) {
            return;
        }
        int position = this.getPosition();
        String pageName = getPageName(popupInfo.positionKey);
        ActivityTracker.track(adCode, "page", pageName, "", String.valueOf(position), event);
    }

    /**
     * true sends an entry "show" and false sends an entry "click". Each is followed by the
     * matching fixed ad event, and only when an entry code exists.
     */
    private void trackEntry(boolean showOrClick) {
        if (!statsEnabled) {
            return;
        }
        String entryCode = getEntryCode(popupInfo.positionKey);
        if (TextUtils.isEmpty(entryCode)) {
            return;
        }
        String pageName = getPageName(popupInfo.positionKey);
        String event = showOrClick ? "show" : "click";
        int position = getPosition();
        ActivityTracker.track(entryCode, "entry", pageName, "", String.valueOf(position), event);
        if (showOrClick) {
            trackAdShow();
        } else {
            trackAdClick();
        }
    }

    /**
     * Assumes popupInfo has been set. The value is sent as a string in every tracked event.
     */
    private int getPosition() {
        return popupInfo.position;
    }

    /**
     * Returns true when either the big or the small image list is non-null and non-empty. A null
     * entity returns false.
     */
    private boolean hasImages(NewsEntity entity) {
        if (entity == null) {
            return false;
        }
        if ((entity.getLbimg() != null && !entity.getLbimg().isEmpty()) || (entity.getMiniimg() != null && !entity.getMiniimg().isEmpty())) {
            return true;
        }
        return false;
    }

    /**
     * Uses a fixed code with the page "ad", carrying the current animation style in the position
     * field.
     */
    private void trackAdShow() {
        ActivityTracker.track("1060001",
                "page", "ad", "", "" + getAnimStyle(), "show");
    }

    private void trackAdClick() {
        ActivityTracker.track("1060001",
                "page", "ad", "", "" + getAnimStyle(), "click");
    }

    /**
     * Delegates to the image layout. showNews also stores this value on the entity.
     */
    public int getAnimStyle() {
        return imageLayout.getAnimStyle();
    }

}
