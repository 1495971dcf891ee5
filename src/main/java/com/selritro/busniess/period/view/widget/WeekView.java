/*
 * Draws a row of seven weekday labels starting with Sunday, each centred in an equal-width column.
 * The first and last columns use the weekend colour, over a fixed background colour.
 */
package com.selritro.busniess.period.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.qsmm.taxingqiu.R;

/**
 * WeekView
 *
 * @description: 绘制周日到周六
 */
public class WeekView extends View {

    private String[] weekDayLabels = {"日", "一", "二", "三", "四", "五", "六"};
    private int textSizeSp = 13;
    private Paint paint;
    private int weekdayColor, weekendColor;
    private DisplayMetrics metrics;

    /**
     * Only the attribute-set constructor exists, so code creating the view must pass an
     * AttributeSet, as layout inflation does.
     */
    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        weekdayColor = ContextCompat.getColor(context, R.color.bk);
        weekendColor = ContextCompat.getColor(context, R.color.bl);
        metrics = getResources().getDisplayMetrics();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // set background color of mine
        setBackgroundColor(ContextCompat.getColor(context, R.color.hf));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        paint.setStyle(Paint.Style.FILL);
        // scaledDensity converts the 13sp size to pixels, following the user's font scale.
        float density = metrics.scaledDensity;
        paint.setTextSize(textSizeSp * density);
        // Integer division leaves any remainder pixels unused at the right edge.
        int dayItemWidth = viewWidth / weekDayLabels.length;
        for (int i = 0; i < weekDayLabels.length; i++) {
            //paint weekend in weekend color
            if (i == 0 || i == (weekDayLabels.length - 1)) {
                paint.setColor(weekendColor);
            } else {
                paint.setColor(weekdayColor);
            }
            //calculate the width plus 1/2 * (item width - textSize),
            // the height is the middle of view
            canvas.drawText(weekDayLabels[i],
                    i * dayItemWidth + ((dayItemWidth - paint.measureText(weekDayLabels[i])) / 2f),
                    viewHeight / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
