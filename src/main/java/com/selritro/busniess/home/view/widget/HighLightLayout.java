/*
 * Overlay layout for step-by-step guides. It covers itself with a translucent mask that leaves a
 * circular or rounded-rectangle hole over a target rectangle, and it draws an arrow bitmap beside
 * the hole. Highlights queued with addHighlight appear in order through showNextHighlight. Each
 * tap shows the next highlight, and once the queue is empty a tap goes to the click listener.
 */
package com.selritro.busniess.home.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.base.business.utils.DensityUtils;
import com.qsmm.taxingqiu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现高亮背景遮罩的布局
 */
public class HighLightLayout extends RelativeLayout {

    private Highlight highlight;
    private List<Highlight> pendingHighlights;
    private Path highlightPath = new Path();

    private Paint maskPaint;
    private Paint textPaint;
    private Paint whitePaint;
    private Paint bitmapPaint;

    private float rectLeft, rectTop, rectRight, rectBottom;

    /**
     * Each arrow bitmap is decoded on first use for its type and cached for later draws.
     */
    private Bitmap bottomArrow;
    private Bitmap leftArrow;
    private Bitmap topArrow;
    private boolean enabled = false;

    private OnClickListener clickListener;

    public HighLightLayout(Context context) {
        this(context, null);
    }

    public HighLightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighLightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pendingHighlights = new ArrayList<Highlight>();
        initPaints();
    }

    private void initPaints() {
        maskPaint = new Paint();
        textPaint = new Paint();
        whitePaint = new Paint();
        bitmapPaint = new Paint();

        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xD1000000);

        bitmapPaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xff81dbdc);
        textPaint.setTextSize(DensityUtils.dp2px(12));

        whitePaint.setAntiAlias(true);
        whitePaint.setColor(0xffffffff);
        // ViewGroups skip onDraw by default; without this call the mask would never be painted.
        setWillNotDraw(false);
    }

    /**
     * 设置高亮路径
     * 绘制高亮路径
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The full-view rectangle runs counter-clockwise and each hole shape runs clockwise. Under
        // the default winding fill rule the opposite directions cancel, so the hole stays
        // unpainted.
        highlightPath.reset();
        // 添加高亮绘制区域，根据这个区域绘制高亮，其他区域使用半透明颜色遮盖住
        highlightPath.addRect(0, 0, w, h, Path.Direction.CCW);

        // With no highlight, or no rectangle, nothing is drawn at all, not even the mask.
        if (highlight == null) return;
        // 高亮的区域
        if (highlight.rect == null) {
            return;
        }
        RectF rf = highlight.rect;
        rectLeft = rf.left;
        rectTop = rf.top;
        rectRight = rf.right;
        rectBottom = rf.bottom;

        // A highlight that is neither a circle nor a rounded rectangle adds no hole, so the whole
        // view is masked, but its arrow is still drawn.
        if (highlight instanceof CircleHighlight) {
            // 高亮区域为圆形，在Path中添加一个圆形
            CircleHighlight circleHighlight = (CircleHighlight) highlight;
            float x = (rf.right + rf.left) / 2;
            float y = (rf.bottom + rf.top) / 2;
            highlightPath.addCircle(x, y, circleHighlight.radius, Path.Direction.CW);
        } else if (highlight instanceof RoundRectHighlight) {
            RoundRectHighlight roundRectHighlight = (RoundRectHighlight) highlight;
            // 在Path中添加圆角矩形
            highlightPath.addRoundRect(rf, roundRectHighlight.radiusX, roundRectHighlight.radiusY, Path.Direction.CW);
        }
        // 绘制遮罩
        canvas.drawPath(highlightPath, maskPaint);

        RectF arrow = new RectF();
        // The type picks the arrow: 3 above the rectangle, 2 at its lower left and 1 below it; any
        // other value draws no arrow.
        switch (highlight.type) {
            case 3:
                if (topArrow == null) {
                    topArrow = BitmapFactory.decodeResource(getResources(), R.drawable.ff);
                }

                float arrowW = topArrow.getWidth();
                // The arrow's bottom edge touches the rectangle's top, and its left edge sits a
                // fixed fraction of the bitmap width to the left of the rectangle's center.
                arrow.left = rf.left + (rf.right - rf.left) / 2 - arrowW * 156 / 559;
                arrow.top = rf.top - topArrow.getHeight();
                canvas.drawBitmap(topArrow, arrow.left, arrow.top, bitmapPaint);
                break;
            case 2:
                // 文字显示在左侧
                if (leftArrow == null) {
                    leftArrow = BitmapFactory.decodeResource(getResources(), R.drawable.fe);
                }

                float arrowW2 = leftArrow.getWidth();
                // The arrow ends 4dp inside the rectangle's left edge and starts 2dp above its
                // bottom.
                arrow.left = rf.left - arrowW2 + DensityUtils.dp2px(4);
                arrow.top = rf.bottom - DensityUtils.dp2px(2);
                canvas.drawBitmap(leftArrow, arrow.left, arrow.top, bitmapPaint);
                break;
            case 1:
                // 文字显示在下方
                if (bottomArrow == null) {
                    bottomArrow = BitmapFactory.decodeResource(getResources(), R.drawable.fd);
                }

                float arrowW3 = bottomArrow.getWidth();
                arrow.left = rf.left + (rf.right - rf.left) / 2 - arrowW3 / 2;
                // The arrow is centered 5dp below the rectangle, then clamped to stay inside the
                // view. With a view width of 1080, an arrow width of 300 and a center at 1000, a
                // left edge of 850 becomes 780.
                arrow.left = arrow.left < 0 ? 0 : arrow.left;
                arrow.left = arrow.left > getWidth() - arrowW3 ? getWidth() - arrowW3 : arrow.left;
                arrow.right = arrow.left + arrowW3;
                arrow.top = rf.bottom + DensityUtils.dp2px(5);
                canvas.drawBitmap(bottomArrow, arrow.left, arrow.top, bitmapPaint);
                break;
        }
    }

    /**
     * 添加一个待显示的高亮
     */
    public void addHighlight(Highlight highlight) {
        pendingHighlights.add(highlight);
    }

    /**
     * 显示下一个高亮
     */
    public boolean showNextHighlight() {
        if (pendingHighlights.size() > 0) {
            // Removes from the front, so highlights appear in the order they were added; on an
            // empty queue the current highlight stays and the method returns false.
            highlight = pendingHighlights.remove(0);
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is only stored and never passed to the superclass, so clicks reach it
        // solely through onTouchEvent.
        clickListener = l;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolors the mask instead of the view's background.
        maskPaint.setColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (clickListener != null) {
                // A release only advances the highlights when a listener is set; the listener
                // fires only after the last highlight has been shown.
                if (!showNextHighlight()) {
                    clickListener.onClick(HighLightLayout.this);
                }
            }
        }

        // Every touch event that reaches this view is consumed, so it does not fall through to
        // views underneath.
        return true;
    }

    /**
     * 高亮信息类
     */
    public static class Highlight {
        public RectF rect; // 高亮边框
        public int type; // 箭头类型
    }

    /**
     * 矩形高亮
     */
    public static class RoundRectHighlight extends Highlight {
        public float radiusX; // 圆角半径
        public float radiusY; // 圆角半径
    }


    public static class CircleHighlight extends Highlight {
        public float radius; // 圆半径
    }

}
