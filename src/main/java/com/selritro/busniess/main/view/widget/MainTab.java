/*
 * Shows one of two drawables for a tab according to a checked flag and can play a short scale-up
 * animation. Icon ids come from two styled attributes when inflated from XML, or from setIconRes;
 * an id of 0 means that state has no icon, and updateIcon then leaves the current image in place.
 */
package com.selritro.busniess.main.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qsmm.taxingqiu.R;

/**
 * Tab 图片
 */

public class MainTab extends ImageView {

    private Animator animator;

    private int uncheckedIconRes;

    private int checkedIconRes;

    private boolean checked;

    public MainTab(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public MainTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public MainTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        animator = getDefaultScaleAnimator();
        if (attrs != null) {
            // Index 0 of the returned array matches the first attribute listed here and index 1
            // the second, so this order decides which id is the checked icon.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{R.attr.c9, R.attr.h0});
            checkedIconRes = a.getResourceId(0, 0);
            uncheckedIconRes = a.getResourceId(1, 0);
            updateIcon();

            a.recycle();
        }
    }

    public void setIconRes(int checkedRes, int uncheckedRes) {
        this.uncheckedIconRes = uncheckedRes;
        this.checkedIconRes = checkedRes;
        updateIcon();
    }

    public void playScaleAnimation() {
        // A tap during the 150 ms animation does not restart it.
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void setChecked(boolean checked) {
        // Passing the current state skips updateIcon, so the drawable is not set again.
        if (this.checked != checked) {
            this.checked = checked;
            updateIcon();
        }
    }

    public void updateIcon() {
        if (checked) {
            if (checkedIconRes != 0) {
                setImageResource(checkedIconRes);
            }
        } else {
            if (uncheckedIconRes != 0) {
                setImageResource(uncheckedIconRes);
            }
        }
    }

    /**
     * 获取默认的缩比动画
     *
     * @return Animator
     */
    private Animator getDefaultScaleAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The property names resolve to setScaleX and setScaleY, and the view grows from 80% to
        // full size on both axes at once.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "ScaleX", 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "ScaleY", 0.8f, 1f);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(150);
        animatorSet.setTarget(this);
        return animatorSet;
    }
}
