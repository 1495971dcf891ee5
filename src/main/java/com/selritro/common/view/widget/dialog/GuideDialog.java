/*
 * Shows a full-screen, non-cancelable guide overlay that points at a view elsewhere on screen.
 * showHighlight reads the target's on-screen position, pads it, and builds a circle,
 * rounded-rectangle or rectangle region. A GuideView in the layout then displays that region with
 * the given guide type. Tapping the guide closes the dialog before any caller callback runs.
 */
package com.selritro.common.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.base.business.utils.DensityUtils;
import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.common.view.widget.GuideView;
import com.selritro.common.view.widget.SpotlightView;

/**
 * 新手引导弹框
 */
public class GuideDialog extends Dialog {
    private Context context;
    private GuideView guideView;

    public GuideDialog(Context context) {
        super(context, R.style.dl);
        this.context = context;
        initView();
    }

    private void initView() {
        final View view = View.inflate(context, R.layout.bz, null);
        guideView = view.findViewById(R.id.cm);

        setContentView(view);
        makeFullScreen();

        // Back presses do not close it. The guide click set through setGuideClickListener is what
        // dismisses it.
        setCancelable(false);
    }

    private void makeFullScreen() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private SpotlightView.Region getHighlightRegion(View view, int type) {
        if (view == null)
            return null;
        // The target must already be laid out, or its width, height and position come back as 0.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int width = view.getWidth();
        int height = view.getHeight();
        int statusHeight = ViewUtils.getStatusBarHeight(context);
        int space = DensityUtils.dp2px(3);
        float left = location[0] - space;
        // Shifts y up by the status bar height. Example: a view at (100, 300), sized 200 by 80,
        // with a status bar of 60 and a space of 9, gives left 91, top 231, right 309 and bottom
        // 329.
        float topDistance = location[1] - statusHeight;
        float top = topDistance - space;
        float right = left + width + space * 2;
        float bottom = top + height + space * 2;

        RectF rect = new RectF(left, top, right, bottom);
        if (0 == type) {
            //圆形
            float radius = 0;
            // The circle's radius is half the longer padded side, so the circle covers the whole
            // box. In the example, (309 - 91) / 2 = 109.
            if (width > height) {
                radius = (right - left) / 2;
            } else {
                radius = (bottom - top) / 2;
            }
            return new SpotlightView.CircleRegion(rect, radius);
        } else if (1 == type) {
            //圆角矩形
            float radius = 0;
            // Half the shorter padded side makes the ends fully round. In the example, (329 - 231)
            // / 2 = 49.
            if (width > height) {
                radius = (bottom - top) / 2;
            } else {
                radius = (right - left) / 2;
            }
            return new SpotlightView.RoundRectRegion(rect, radius, radius);
        } else {
            //矩形
            return new SpotlightView.Region(rect);
        }
    }

    public void showHighlight(View view, int type, int guideType) {
        SpotlightView.Region highlightRegion = getHighlightRegion(view, type);
        // Only a null view leads here, and the call then does nothing.
        if (highlightRegion == null) {
            return;
        }
        guideView.showGuide(highlightRegion, guideType);
    }

    public void setGuideClickListener(View.OnClickListener onClickListener) {
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the caller's listener runs, and a null listener
                // still closes it.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
    }
}
