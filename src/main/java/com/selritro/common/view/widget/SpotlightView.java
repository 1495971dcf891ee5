/*
 * Draws a dimmed layer over the whole view with one shape cut out, so what lies beneath shows
 * through, and turns taps inside a rectangular hit box into a click callback. A caller hands in a
 * Region (a plain rectangle, circle or rounded rectangle) through setLightArea, which schedules a
 * redraw. onDraw then builds a single path from the view size cached in onLayout plus that region.
 * Every touch is consumed here, so views underneath never receive them.
 */
package com.selritro.common.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 新手引导高亮区域视图
 */
public class SpotlightView extends View {
    protected Region area;
    private Paint paint;
    private Path path;
    private OnClickListener clickListener;
    private boolean pressed = false;
    private int viewWidth;
    private int viewHeight;
    /**
     * These four fields form the click hit box, which is separate from area's bounds. They are
     * protected so subclasses can set them, and their edges are inclusive.
     */
    protected float left;
    protected float top;
    protected float right;
    protected float bottom;

    public SpotlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public SpotlightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpotlightView(Context context) {
        this(context, null);
    }

    private void initialize() {
        paint = new Paint();
        paint.setAntiAlias(true);
        //背景颜色
        paint.setColor(0xBF000000);
        path = new Path();
        // A plain View skips onDraw by default, and clearing this flag makes the overlay draw.
        setWillNotDraw(false);
    }

    /**
     * 重写onLayout()方法
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached so drawing does not query it. Both values are 0 until the first
        // layout, which leaves the dim layer empty.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }

    /**
     * 重写onDraw()方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawLightArea(canvas);
    }

    /**
     * 设置高亮区域
     */
    public void setLightArea(Region rgn) {
        area = rgn;
        // postInvalidate may be called from any thread, and the new region is drawn on the next
        // frame.
        postInvalidate();
    }

    /**
     * 画高亮区域
     */
    private void drawLightArea(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        path.reset();
        //canvas画布矩形区
        path.addRect(0, 0, viewWidth, viewHeight, Path.Direction.CCW);
        // With no region or no bounds, nothing is drawn at all, not even the dim layer.
        if (null != area && null != area.bounds) {
            RectF rect = area.bounds;
            //圆形区域
            if (area instanceof CircleRegion) {
                CircleRegion tmp = (CircleRegion) area;
                float x = (rect.right + rect.left) / 2;
                float y = (rect.bottom + rect.top) / 2;
                // The circle is centered on the midpoint of the bounds. Its radius comes from the
                // region and may be larger or smaller than the bounds.
                path.addCircle(x, y, tmp.radius, Path.Direction.CW);
            } else if (area instanceof RoundRectRegion) {
                RoundRectRegion tmp = (RoundRectRegion) area;
                path.addRoundRect(rect, tmp.radiusX, tmp.radiusY, Path.Direction.CW);
            } else {
                path.addRect(rect, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 设置按钮点击回调
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener is stored here instead of passed to View, so only onTouchEvent fires it.
        clickListener = listener;
    }

    /**
     * 设置背景色
     */
    @Override
    public void setBackgroundColor(int color) {
        // This recolors the dim layer rather than the view background, and the change shows at the
        // next redraw.
        paint.setColor(color);
    }

    public static class Region {
        public RectF bounds;

        public Region(RectF rf) {
            bounds = rf;
        }
    }

    public static class CircleRegion extends Region {
        public float radius;

        public CircleRegion(RectF rf, float radius) {
            super(rf);
            this.radius = radius;
        }
    }

    public static class RoundRectRegion extends Region {
        public float radiusX;
        public float radiusY;

        public RoundRectRegion(RectF rf, float radiusX, float radiusY) {
            super(rf);
            this.radiusX = radiusX;
            this.radiusY = radiusY;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press counts only if it starts inside the hit box.
                if ((x >= left) && (x <= right) && (y >= top) && (y <= bottom))
                    pressed = true;
                else
                    pressed = false;
                break;
            case MotionEvent.ACTION_UP:
                // The click fires only when both down and up fall inside the hit box. For example,
                // with left 10 and right 50, a down at x 30 and an up at x 60 gives no click.
                if (pressed && (x >= left) && (x <= right) && (y >= top) && (y <= bottom) && clickListener != null)
                    clickListener.onClick(this);
                break;
        }
        // Returning true for every event, including moves, keeps all touches away from views
        // beneath.
        return true;
    }
}
