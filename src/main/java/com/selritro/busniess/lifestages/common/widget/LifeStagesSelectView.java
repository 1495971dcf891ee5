/*
 * Selectable card for one life stage. It reads its title, subtitle, colors, icons and backgrounds
 * from XML attributes, inflates its layout into itself and starts in the unselected look.
 * applySelected and applyUnselected set a flag at once and post the matching color, background and
 * icon swap to run later on the UI thread. It also records the content width at its first non-zero
 * layout and cancels any animator set when detached.
 */
package com.selritro.busniess.lifestages.common.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qsmm.taxingqiu.R;

/**
 * 生命阶段选择
 */
public class LifeStagesSelectView extends FrameLayout {
    private Context context;

    //View
    private RelativeLayout container;
    private LinearLayout contentLayout;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconView;
    private ImageView checkIcon;

    //属性
    private int cachedWidth;
    /**
     * Cancelled, stripped of listeners and cleared in onDetachedFromWindow.
     */
    private AnimatorSet animatorSet;
    /**
     * Updated synchronously by the apply methods, ahead of the posted visual change.
     */
    private boolean selected;
    private String title;
    private String subtitle;
    /**
     * Each normal/selected pair below is split between the two apply methods: applyUnselected uses
     * the normal value and applySelected the selected one.
     */
    private int titleColor;
    private int selectedTitleColor;
    private int subtitleColor;
    private int selectedSubtitleColor;
    private int iconRes;
    private int selectedIconRes;
    private int checkIconRes;
    private int backgroundRes;
    private int selectedBackgroundRes;

    /**
     * The shorter constructors pass null attrs and style 0, so every attribute takes the default
     * given in the three-argument constructor.
     */
    public LifeStagesSelectView(Context context) {
        this(context, null);
    }

    public LifeStagesSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LifeStagesSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        //获取属性信息
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.LifeStagesSelectView);
        title = typedArray.getString(R.styleable.LifeStagesSelectView_stageTitle);
        subtitle = typedArray.getString(R.styleable.LifeStagesSelectView_stageSubtitle);
        // Defaults are a dark gray title and gray subtitle normally and white text for both when
        // selected; the normal and selected icons share one default drawable.
        titleColor = typedArray.getColor(R.styleable.LifeStagesSelectView_stageTitleColor, Color.DKGRAY);
        selectedTitleColor = typedArray.getColor(R.styleable.LifeStagesSelectView_stageSelectedTitleColor, Color.WHITE);
        subtitleColor = typedArray.getColor(R.styleable.LifeStagesSelectView_stageSubtitleColor, Color.GRAY);
        selectedSubtitleColor = typedArray.getColor(R.styleable.LifeStagesSelectView_stageSelectedSubtitleColor, Color.WHITE);
        checkIconRes = typedArray.getResourceId(R.styleable.LifeStagesSelectView_stageCheckIcon, R.drawable.hr);
        iconRes = typedArray.getResourceId(R.styleable.LifeStagesSelectView_stageIcon, R.drawable.hq);
        selectedIconRes = typedArray.getResourceId(R.styleable.LifeStagesSelectView_stageSelectedIcon, R.drawable.hq);
        backgroundRes = typedArray.getResourceId(R.styleable.LifeStagesSelectView_stageBackground, R.drawable.an);
        selectedBackgroundRes = typedArray.getResourceId(R.styleable.LifeStagesSelectView_stageSelectedBackground, R.drawable.am);
        // The TypedArray must be recycled once read; every value is copied into a field first, so
        // initViews can use them afterwards.
        typedArray.recycle();

        //初始化View
        initViews();
    }


    private void initViews() {
        // Inflating with this view as parent attaches the layout as its child. The title and
        // subtitle set below are never changed by the apply methods.
        View view = LayoutInflater.from(context).inflate(R.layout.es, this);
        container = view.findViewById(R.id.jd);
        contentLayout = view.findViewById(R.id.g9);
        titleView = view.findViewById(R.id.p2);
        subtitleView = view.findViewById(R.id.ou);
        iconView = view.findViewById(R.id.dc);
        checkIcon = view.findViewById(R.id.dm);

        //初始化布局
        titleView.setText(title);
        subtitleView.setText(subtitle);

        // The check icon gets its image but is then hidden, and neither apply method shows it.
        checkIcon.setImageResource(checkIconRes);
        titleView.setTextColor(titleColor);
        subtitleView.setTextColor(subtitleColor);
        container.setBackgroundResource(backgroundRes);
        iconView.setImageResource(iconRes);

        //默认隐藏checkIcon
        checkIcon.setVisibility(GONE);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Width is taken at the first layout where it is non-zero. A zero reading leaves
        // cachedWidth at 0 so the next layout tries again, and later size changes are not picked
        // up.
        if (cachedWidth == 0) {
            cachedWidth = contentLayout.getWidth();
        }
    }


    public void applyUnselected() {
        selected = false;
        // post queues the change on the UI thread instead of applying it now, so the flag can
        // differ from what is drawn until the runnable runs. Queued runnables run in order, so the
        // last of several apply calls decides the final look.
        post(new Runnable() {
            @Override
            public void run() {
                //修改颜色
                titleView.setTextColor(titleColor);
                subtitleView.setTextColor(subtitleColor);
                container.setBackgroundResource(backgroundRes);
                iconView.setImageResource(iconRes);
            }
        });

    }


    public void applySelected() {
        selected = true;
        post(new Runnable() {
            @Override
            public void run() {
                //修改颜色
                titleView.setTextColor(selectedTitleColor);
                subtitleView.setTextColor(selectedSubtitleColor);
                container.setBackgroundResource(selectedBackgroundRes);
                iconView.setImageResource(selectedIconRes);
            }
        });
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling and removing listeners stops any animation from driving the view or calling
        // back once it has left the window.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }
}
