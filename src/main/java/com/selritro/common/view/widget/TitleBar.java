/*
 * A title bar with a status bar area, left buttons, a centre title, and a right area that can show
 * an image button, a text button or a dot badge. All clickable children share one listener that
 * dispatches by view id to optional callbacks set through the setters. An unset callback does
 * nothing, except on the second left button, which then returns to the main activity. initViews
 * inflates the layout, shrinks text on narrow screens, applies the default colours and fits the
 * content to the status bar.
 */
package com.selritro.common.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.main.view.activity.MainActivity;

public class TitleBar extends RelativeLayout {
    private ImageView leftBtn;
    private ImageView rightImgBtn;
    private TextView rightBtnTv;
    private RelativeLayout contentContainer;
    private TextView titleText;
    private LinearLayout rightLayout;
    private View dividerView;
    /**
     * This is the context passed to the constructor. startMainActivity casts it to Activity when
     * the second left button has no callback.
     */
    private Context context;

    /**
     * Each callback field stays null until its setter runs, and the shared click listener checks
     * for null before calling it.
     */
    private LeftBtnClickListener leftBtnListener;
    private LeftSecondBtnClickListener leftSecondBtnListener;

    private RightBtnClickListener rightBtnListener;

    private TitleClickListener titleClickListener;

    private RightDotClickListener rightDotListener;

    private ImageView leftSecondBtn;
    private TextView leftText;
    private ImageView rightIcon;
    private TextView rightDotNumberTv;
    private ImageView rightDotImg;
    private RelativeLayout rightDotContainer;

    private FrameLayout statusBarView;
    private View statusBarTint;
    private View titleBarBackground;

    /**
     * Each callback takes no arguments. Which callback fires depends only on the id of the clicked
     * view.
     */
    public interface LeftBtnClickListener {
        public void onClick();
    }

    public interface RightBtnClickListener {
        public void onClick();
    }

    public interface TitleClickListener {
        public void onClick();
    }

    public interface RightDotClickListener {
        public void onClick();
    }

    public interface LeftSecondBtnClickListener {
        public void onClick();
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TitleBar(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Called from every constructor. With attachToRoot true, inflate adds the layout as children
     * of this view and returns this view, so the lookups search those children.
     */
    public void initViews(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.f2, this, true);
        statusBarView = view.findViewById(R.id.bz);
        statusBarTint = view.findViewById(R.id.pm);
        contentContainer = view.findViewById(R.id.k3);
        titleBarBackground = view.findViewById(R.id.p_);
        leftBtn = view.findViewById(R.id.d5);
        // The left image and the left text both reach the left callback. The title text and the
        // right icon both reach the title callback.
        leftBtn.setOnClickListener(onButtonClickListener);
        leftText = view.findViewById(R.id.oc);
        leftText.setOnClickListener(onButtonClickListener);
        leftSecondBtn = view.findViewById(R.id.fj);
        leftSecondBtn.setOnClickListener(onButtonClickListener);
        titleText = view.findViewById(R.id.oe);
        titleText.setOnClickListener(onButtonClickListener);
        rightIcon = view.findViewById(R.id.fk);
        rightIcon.setOnClickListener(onButtonClickListener);
        rightLayout = view.findViewById(R.id.h2);
        rightLayout.setOnClickListener(onButtonClickListener);
        rightImgBtn = view.findViewById(R.id.d6);
        rightBtnTv = view.findViewById(R.id.od);
        rightDotNumberTv = view.findViewById(R.id.ob);
        rightDotImg = view.findViewById(R.id.fi);
        rightDotContainer = view.findViewById(R.id.k2);
        // rightImgBtn, rightBtnTv and rightDotNumberTv get no listener here. The right callback is
        // tied to rightLayout's id.
        rightDotImg.setOnClickListener(onButtonClickListener);
        dividerView = view.findViewById(R.id.p9);

        // Screens 480 px wide or narrower get smaller title and right-button text. spToPx gives
        // exact pixel sizes for these.
        if (ViewUtils.getScreenWidth(this.context) <= 480) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(10));
            rightBtnTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, spToPx(9));
        }
        applyColors();
        applyStatusBarPadding();
    }

    /**
     * Exposes the right text view for changes the setters do not cover.
     */
    public TextView getmRightBtnTv() {
        return rightBtnTv;
    }

    /**
     * setTextSize(int) uses sp units, unlike the pixel sizes set in initViews.
     */
    public void setRightTextSize(int size) {
        rightBtnTv.setTextSize(size);
    }

    public void setRightLlOrientation(int val) {
        rightLayout.setOrientation(val);
        rightLayout.invalidate();
    }

    /**
     * These visibility setters take a View visibility constant and change only one view, unlike
     * the Shown setters further down.
     */
    public void setRightImgBtnVisibility(int visibility) {
        rightImgBtn.setVisibility(visibility);
    }

    public void setTitleVisibility(int visibily) {
        titleText.setVisibility(visibily);
    }

    public void setRightBtnTvVisibility(int visibility) {
        rightBtnTv.setVisibility(visibility);
    }

    private OnClickListener onButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view id. Unlisted ids are ignored, and so are ids whose callback is
            // null, except for the second left button.
            switch (v.getId()) {
                case R.id.oc:
                case R.id.d5: {
                    if (leftBtnListener != null) {
                        leftBtnListener.onClick();
                    }
                    break;
                }
                // With no callback set, the second left button falls back to startMainActivity
                // with this bar's context.
                case R.id.fj: {
                    if (leftSecondBtnListener != null) {
                        leftSecondBtnListener.onClick();
                    } else {
                        //回主页
                        startMainActivity(context);
                    }
                    break;
                }
                case R.id.fi: {
                    if (rightDotListener != null) {
                        rightDotListener.onClick();
                    }
                    break;
                }
                case R.id.oe:
                case R.id.fk: {
                    if (titleClickListener != null) {
                        titleClickListener.onClick();
                    }
                    break;
                }
                case R.id.h2: {
                    if (rightBtnListener != null) {
                        rightBtnListener.onClick();
                    }
                    break;
                }
            }
        }
    };

    /**
     * Precondition: context must be an Activity, because it is cast to set the transition. With
     * FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities above it are
     * closed.
     */
    public static void startMainActivity(Context context) {
        Intent it = new Intent(context, MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(it);
        ((Activity) context).overridePendingTransition(R.anim.o,
                R.anim.r);
    }

    public void applyStatusBarPadding() {
        ViewUtils.fitStatusBar(context, contentContainer);
    }

    /**
     * Hides the title content and applies the status bar fitting to the tint view instead.
     */
    public void hideContent() {
        ViewUtils.fitStatusBar(context, statusBarTint);
        contentContainer.setVisibility(GONE);
    }

    /**
     * Sets the bar background, title, right text and divider from colour resources. Later setter
     * calls override these.
     */
    public void applyColors() {
        titleBarBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.dj));
        titleText.setTextColor(ContextCompat.getColor(context, R.color.h6));
        rightBtnTv.setTextColor(ContextCompat.getColor(context, R.color.h5));
        dividerView.setBackgroundColor(ContextCompat.getColor(context, R.color.gq));
    }

    /**
     * Does nothing until initViews has found the status bar view.
     */
    public void setCustomStatusBarColor(int color) {
        if (statusBarView == null) {
            return;
        }
        statusBarView.setBackgroundColor(color);
    }

    public void setCustomStatusBarResource(int id) {
        if (statusBarView == null) {
            return;
        }
        statusBarView.setBackgroundResource(id);
    }

    /**
     * Background calls go to the inner background view rather than to the whole bar. Before
     * initViews assigns that view, they fall back to this view itself.
     */
    @Override
    public void setBackgroundResource(int id) {
        if (titleBarBackground == null) {
            super.setBackgroundResource(id);
        } else {
            titleBarBackground.setBackgroundResource(id);
        }
    }

    /**
     * Routes the colour the same way as setBackgroundResource.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (titleBarBackground == null) {
            super.setBackgroundColor(color);
        } else {
            titleBarBackground.setBackgroundColor(color);
        }
    }

    public View getTitleBarBackgroundView() {
        return titleBarBackground;
    }

    public View getStatusBarBackgroundView() {
        return statusBarView;
    }

    public void setLeftImgBtnImg(int id) {
        if (leftBtn == null) {
            return;
        }
        leftBtn.setImageResource(id);
    }

    public void setRightDotImg(int id) {
        if (rightDotImg == null) {
            return;
        }
        rightDotImg.setImageResource(id);
    }

    public void setTitleTextSize(float size) {
        if (titleText == null) {
            return;
        }

        titleText.setTextSize(size);
    }

    public void setTitelText(String content) {
        if (titleText == null) {
            return;
        }

        titleText.setText(content);
    }


    public void setTitleOnClickListener(TitleClickListener listener) {
        titleClickListener = listener;
    }

    public void setTitleRightIconVisible(boolean isVsible) {
        if (rightIcon == null) {
            return;
        }

        if (isVsible) {
            rightIcon.setVisibility(VISIBLE);
        } else {
            rightIcon.setVisibility(GONE);
        }
    }

    /**
     * Setting an icon also makes it visible.
     */
    public void setTitleRightIcon(int resId) {
        if (rightIcon == null) {
            return;
        }

        rightIcon.setImageResource(resId);
        setTitleRightIconVisible(true);
    }

    public void setTitelTextColor(int color) {
        if (titleText == null) {
            return;
        }

        titleText.setTextColor(color);
    }

    /**
     * Setting text makes the left text view visible, and no setter in this class hides it again.
     */
    public void setLeftText(String text) {
        if (leftText == null) {
            return;
        }
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(text);
    }

    /**
     * Takes a colour resource id, unlike setTitelTextColor, which takes a colour value.
     */
    public void setContentTitleTextColor(int color) {
        if (titleText == null) {
            return;
        }
        titleText.setTextColor(getResources().getColor(color));
    }


    public View getTitleText() {
        return titleText;
    }


    public View getRightDotImg() {
        return rightDotImg;
    }

    public View getRightDotNumber() {
        return rightDotNumberTv;
    }

    public void setRightImgBtn(int Id) {
        if (rightImgBtn == null) {
            return;
        }
        rightImgBtn.setImageResource(Id);
    }

    public void setRightBtnText(String content) {
        if (rightBtnTv == null) {
            return;
        }
        rightBtnTv.setText(content);
    }

    public void setRightBtnTextColor(int color) {
        if (rightBtnTv == null) {
            return;
        }

        rightBtnTv.setTextColor(color);
    }

    /**
     * Takes a colour resource id, while setRightBtnTextColor takes a colour value.
     */
    public void setRightTextColor(int id) {
        if (rightBtnTv == null) {
            return;
        }

        rightBtnTv.setTextColor(getResources().getColor(id));
    }

    public void setRightBtnBackgroundResource(int Id) {
        if (rightBtnTv == null) {
            return;
        }

        rightBtnTv.setBackgroundResource(Id);
    }

    public void setLeftBtnVisible(boolean isVisible) {
        if (leftBtn == null) {
            return;
        }

        if (isVisible) {
            leftBtn.setVisibility(VISIBLE);
        } else {
            leftBtn.setVisibility(GONE);
        }
    }

    public void setLeftSecondBtnVisible(boolean isVisible) {
        if (leftSecondBtn == null) {
            return;
        }
        if (isVisible) {
            leftSecondBtn.setVisibility(VISIBLE);
        } else {
            leftSecondBtn.setVisibility(GONE);
        }
    }

    public void setLeftSecondBtnImg(int resId) {
        if (leftSecondBtn == null) {
            return;
        }

        leftSecondBtn.setImageResource(resId);
    }

    /**
     * Showing the image button hides the text button, so these two setters show at most one of the
     * two. Hiding changes only the image button.
     */
    public void setRightImgBtnShown(boolean isShown) {
        if (rightImgBtn == null) {
            return;
        }

        if (isShown) {
            rightImgBtn.setVisibility(VISIBLE);

            rightBtnTv.setVisibility(GONE);
        } else {
            rightImgBtn.setVisibility(GONE);
        }
    }

    /**
     * Mirrors setRightImgBtnShown: showing the text button hides the image button.
     */
    public void setRightBtnTvShown(boolean isShown) {
        if (rightBtnTv == null) {
            return;
        }

        if (isShown) {
            rightBtnTv.setVisibility(VISIBLE);

            rightImgBtn.setVisibility(GONE);
        } else {
            rightBtnTv.setVisibility(GONE);
        }
    }

    public void setRightDividerVisible(boolean isVisible) {
        if (dividerView == null) {
            return;
        }

        if (isVisible) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
    }


    /**
     * Each listener setter replaces the earlier callback. Passing null makes the button do nothing
     * again, or return home in the case of the second left button.
     */
    public void setLeftBtnOnClickListener(LeftBtnClickListener listener) {
        leftBtnListener = listener;
    }

    public void setLeftSecondBtnOnClickListener(LeftSecondBtnClickListener listener) {
        leftSecondBtnListener = listener;
    }

    public void setRightBtnOnClickListener(RightBtnClickListener listener) {
        rightBtnListener = listener;
    }

    public void setRightDotOnClickListener(RightDotClickListener listener) {
        rightDotListener = listener;
    }

    /**
     * Rounds to the nearest pixel. For example, 10 sp at a scaled density of 2.0 gives 10 × 2.0 +
     * 0.5 = 20.5, which is cast to 20 px.
     */
    private int spToPx(float sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
