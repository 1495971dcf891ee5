/*
 * Vertical wheel picker that draws text rows and treats the row at the vertical center as
 * selected. scrollPosition is a pixel offset; row i sits at the center when it equals i *
 * itemHeight. Drags move it directly, and flings hand it to an OverScroller. When motion stops,
 * snap animates to the nearest whole row, and select then reports the row only if it changed.
 * setCurrentPosition and refresh jump without animation and without calling the listener.
 */
package com.selritro.busniess.period.view.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：居中的一项为选中项，拖动或快速滑动后停在整项上并回调
 */
public class LoopView extends View {

    /**
     * The view's height is always this many rows tall; see onMeasure.
     */
    private static final int VISIBLE_COUNT = 7;

    private List<LoopItem> items = new ArrayList<>();
    private int selectedItem;
    /**
     * Kept within 0 to maxScroll, so the first and last rows can reach the center but never go
     * past it.
     */
    private int scrollPosition;
    private int itemHeight;
    private Paint textPaint;
    private Paint centerPaint;
    private Paint linePaint;
    private GestureDetector gestureDetector;
    private OverScroller scroller;
    private boolean snapping;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics());
        // Rows are 2.2 times the text size in pixels, so 17sp text gets rows of about 37.4sp.
        itemHeight = (int) (textSize * 2.2f);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#AFAFAF"));
        centerPaint = new Paint(textPaint);
        centerPaint.setColor(Color.parseColor("#313131"));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any running fling or snap animation and clears the snapping flag,
                // so the finger takes over at once.
                scroller.forceFinished(true);
                snapping = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which moves later rows toward
                // the center.
                scrollPosition = clamp(scrollPosition + (int) distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because an upward fling has negative velocityY but must
                // raise scrollPosition; the fling stays within 0 to maxScroll.
                scroller.fling(0, scrollPosition, 0, (int) -velocityY, 0, 0, 0, maxScroll());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setItems(List<String> list) {
        items = new ArrayList<>();
        if (list != null) {
            for (String text : list) {
                items.add(new LoopItem(text));
            }
        }
        refresh();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 超出范围的位置不处理
     */
    public void setCurrentPosition(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        scroller.forceFinished(true);
        selectedItem = position;
        // Jumps straight to the row without snapping and without calling the listener.
        scrollPosition = position * itemHeight;
        invalidate();
    }

    /**
     * 列表为空时为 -1
     */
    public int getSelectedItem() {
        // selectedItem stays 0 on an empty list, so emptiness is checked here instead.
        return items.isEmpty() ? -1 : selectedItem;
    }

    public LoopItem getSelectItemObj() {
        int index = getSelectedItem();
        return index < 0 ? null : items.get(index);
    }

    /**
     * 换过列表后把选中项收回到范围内并重绘
     */
    public void refresh() {
        scroller.forceFinished(true);
        // Example: with row 9 selected and a new list of 5 rows, the selection moves to row 4;
        // with an empty list it moves to 0.
        if (selectedItem >= items.size()) {
            selectedItem = Math.max(items.size() - 1, 0);
        }
        scrollPosition = selectedItem * itemHeight;
        invalidate();
    }

    private int maxScroll() {
        // An empty list and a one-row list both give 0, so no scrolling is possible.
        return Math.max(items.size() - 1, 0) * itemHeight;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, maxScroll()));
    }

    private void snap() {
        // Example: with itemHeight 80 and scrollPosition 130, 130 / 80 = 1.625 rounds to 2, so the
        // target is 160 and a 200 ms animation moves 30 pixels.
        int target = Math.round(scrollPosition / (float) itemHeight) * itemHeight;
        if (target != scrollPosition) {
            snapping = true;
            // snapping stays true until computeScroll reaches the target and calls snap again,
            // which then takes the select branch.
            scroller.startScroll(0, scrollPosition, 0, target - scrollPosition, 200);
            postInvalidateOnAnimation();
        } else {
            select(target / itemHeight);
        }
    }

    private void select(int index) {
        snapping = false;
        if (index < 0 || index >= items.size()) {
            return;
        }
        // The listener fires only on a real change, so snapping back to the same row stays silent.
        boolean changed = index != selectedItem;
        selectedItem = index;
        if (changed && listener != null) {
            listener.onItemSelected(index);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The offset is clamped because the scroller's value is not held within range here.
            scrollPosition = clamp(scroller.getCurrY());
            postInvalidateOnAnimation();
            // The end of a fling or snap animation leads to another snap, so the wheel always
            // stops on a whole row.
            if (scroller.isFinished()) {
                snap();
            }
        } else if (snapping) {
            snap();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking over vertical drags meant for the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A running fling is left alone here; computeScroll snaps when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            snap();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored, and the width is taken from the spec size.
        setMeasuredDimension(width, itemHeight * VISIBLE_COUNT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        // Rounding picks the row nearest the center, which gets the dark paint.
        int centerIndex = Math.round(scrollPosition / (float) itemHeight);
        int half = VISIBLE_COUNT / 2;
        // With 7 visible rows, half is 3, and one extra row on each side covers rows partly
        // scrolled into view.
        for (int i = centerIndex - half - 1; i <= centerIndex + half + 1; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            // Row i's center lies i rows below row 0, shifted up by scrollPosition.
            float y = centerY + i * itemHeight - scrollPosition;
            Paint paint = i == centerIndex ? centerPaint : textPaint;
            // ascent is negative, so subtracting half of descent plus ascent centers the glyphs
            // vertically on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(i).getText(), centerX, baseline, paint);
        }
    }
}
