/*
 * Draws a fixed progress bar: a full-width base line, a middle-coloured segment over roughly the
 * first quarter, an end-coloured segment over the third quarter, and an icon centred on that last
 * segment. Colours, icon and a 4dp spacing are loaded once in init; onDraw derives every position
 * from the view width.
 */
package com.selritro.busniess.period.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.base.business.utils.ColorUtils;
import com.base.business.utils.DensityUtils;
import com.qsmm.taxingqiu.R;

/**
 * 经历天数进度调
 */
public class PeriodTipsBarView extends View {

    private Context context;
    private Paint linePaint;//进度条
    private Paint iconPaint;//小圆点
    private int startColor, middleColor, endColor;
    /**
     * 4dp unit: half the stroke width, half the line's vertical centre, and the inset at both
     * ends.
     */
    private int spacing;
    private Bitmap iconBitmap;

    public PeriodTipsBarView(Context context) {
        this(context, null);
    }

    public PeriodTipsBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeriodTipsBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        startColor = ColorUtils.getColor(R.color.h4);
        middleColor = ColorUtils.getColor(R.color.h3);
        endColor = ColorUtils.getColor(R.color.h2);
        iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.i5);
        spacing = DensityUtils.dp2px(4);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // Round caps extend each line by spacing past its ends, so the base line starting at x =
        // spacing reaches the left edge.
        linePaint.setStrokeWidth(spacing * 2);
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // w is an eighth of the width less spacing. With width 800px and spacing 8px, w = 92: the
        // middle segment spans 8–192, the end segment 408–592, and the icon is centred at 500, the
        // end segment's midpoint.
        float w = getWidth() / 8.0f - spacing;
        linePaint.setColor(startColor);
        canvas.drawLine(spacing, spacing * 2, getWidth() - spacing, spacing * 2, linePaint);
        linePaint.setColor(middleColor);
        canvas.drawLine(spacing, spacing * 2, w * 2 + spacing, spacing * 2, linePaint);
        linePaint.setColor(endColor);
        canvas.drawLine(w * 4 + spacing * 5, spacing * 2, w * 6 + spacing * 5, spacing * 2, linePaint);
        canvas.drawBitmap(iconBitmap, w * 5 + spacing * 5 - (iconBitmap.getWidth() / 2.0f), ((float) getHeight() - iconBitmap.getHeight()) / 2.0f, iconPaint);

    }

}
