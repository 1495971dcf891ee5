/*
 * Full-screen, cancelable hint with an arrow that bounces repeatedly while it is shown. show()
 * starts the arrow animation and dismiss() stops and clears it, so every way of closing leaves no
 * animation running. Tapping the arrow, the close button or the overlay, or just touching the
 * overlay, closes the dialog.
 */
package com.selritro.common.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.base.business.utils.DensityUtils;
import com.qsmm.taxingqiu.R;

public class TipDialog extends Dialog implements View.OnClickListener {
    private ImageView arrowView;
    private View closeButton;
    private View overlayView;


    public TipDialog(Context context) {
        super(context, R.style.h6);
        View content = LayoutInflater.from(context).inflate(R.layout.bs, null);
        setContentView(content);
        arrowView = content.findViewById(R.id.cl);
        closeButton = content.findViewById(R.id.cj);
        overlayView = content.findViewById(R.id.ck);

        // A back press cancels the dialog, which goes through dismiss() and so also stops the
        // arrow.
        setCancelable(true);
        makeFullScreen();

        arrowView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        overlayView.setOnClickListener(this);
        content.setOnClickListener(this);
        // Any touch on the overlay, even the first down event, dismisses the dialog. Returning
        // false lets the click still reach onClick, whose second dismiss finds no animation left.
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }

    /**
     * 使dialog 全屏显示
     */
    public void makeFullScreen() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }


    @Override
    public void show() {
        super.show();
        // The animation starts after super.show() so the arrow is attached when it begins.
        startArrowAnimation();
    }


    private void startArrowAnimation() {
        // The deltas are relative to the arrow's own place in the layout.
        TranslateAnimation animation = new TranslateAnimation(0, 0,
                DensityUtils.dp2px(10), -DensityUtils.dp2px(55));
        //设置动画持续时长
        animation.setDuration(1000);
        //设置动画的重复模式：反转REVERSE和重新开始RESTART
        animation.setRepeatMode(Animation.RESTART);
        //设置动画播放次数，无限重复
        animation.setRepeatCount(Integer.MAX_VALUE);
        //开始动画
        arrowView.startAnimation(animation);
    }

    @Override
    public void dismiss() {
        // Closes first, then cancels and clears the arrow animation so it stops running.
        super.dismiss();
        Animation animation = arrowView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        arrowView.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl:
            case R.id.cj:
            case R.id.ck:
            // Every listed id closes the dialog, and any other id is ignored.
            case R.id.ii:
                dismiss();
                break;
            default:
                break;
        }
    }
}
