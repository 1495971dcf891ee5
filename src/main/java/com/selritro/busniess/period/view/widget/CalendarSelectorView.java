/*
 * A custom on/off switch whose thumb slides sideways and changes colour on state changes.
 * setSelected keeps its own flag and does the visual work only when the value actually changes.
 * Each change cancels any slide still running, then animates the thumb 13dp between its two
 * positions and tints its background. Until the first change, the thumb sits at rest with its
 * background untinted.
 */
package com.selritro.busniess.period.view.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.business.utils.DensityUtils;
import com.qsmm.taxingqiu.R;

public class CalendarSelectorView extends RelativeLayout {

    private Context context;
    private View view;
    private int selectedColor;
    private int unselectedColor;
    private int offsetDP4;
    private int offsetDP;
    /**
     * Kept alongside the framework's selected state; isSelected reports this field.
     */
    private boolean isSelected = false;
    private ObjectAnimator slideAnimator;

    public CalendarSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CalendarSelectorView(Context context) {
        this(context, null);
    }

    public CalendarSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.em, this);
        view = findViewById(R.id.du);
        selectedColor = this.context.getResources().getColor(R.color.bb);
        unselectedColor = this.context.getResources().getColor(R.color.bc);
        // The thumb's travel distance: translationX is 0 when off and this value when on.
        offsetDP = DensityUtils.dp2px(13);
        offsetDP4 = DensityUtils.dp2px(4);
    }

    @Override
    public void setSelected(boolean selected) {
        // The framework state is always updated first, so state drawables follow even when the
        // early return below skips the animation.
        super.setSelected(selected);
        if (isSelected == selected) {
            return;
        }
        isSelected = selected;
        // Cancelling stops a running slide. The new slide starts from its fixed endpoint, so the
        // thumb may jump from a midway position.
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
        }
        startThumbAnimation();
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    private void startThumbAnimation() {
        // Example: turning on animates translationX from 0 to the 13dp pixel value over 200 ms;
        // turning off runs the same path backwards.
        slideAnimator = ObjectAnimator.ofFloat(view, "translationX", isSelected ? 0f : offsetDP, isSelected ? offsetDP : 0f);
        slideAnimator.setDuration(200);
        slideAnimator.start();
        // The tint changes at the start of the slide, not when it ends.
        updateViewState();
    }

    private void updateViewState() {
        // The selected state uses R.color.bb (selectedColor) and the unselected state uses
        // R.color.bc (unselectedColor). SRC_IN keeps the drawable's shape and replaces its colour.
        view.getBackground().setColorFilter(isSelected ? selectedColor : unselectedColor, PorterDuff.Mode.SRC_IN);
    }
}
