/*
 * Draws a guide over a spotlight overlay: an arrow image and a text image placed above the
 * highlighted region. showGuide picks the image pair for the guide type, stores the region through
 * setLightArea, and requests a redraw. onDraw lets the base class draw first, then positions both
 * images relative to the region's bounds.
 */
package com.selritro.common.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.base.business.utils.DensityUtils;
import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;

public class GuideView extends SpotlightView{
    private Context context;
    private int guideType;
    private Bitmap arrowBitmap;
    private Bitmap textBitmap;
    private Paint bitmapPaint;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initialize();
    }

    /**
     * Sets the inherited left, top, right and bottom fields to the full screen size in pixels.
     */
    private void initialize() {
        bitmapPaint = new Paint();
        left=0;
        top=0;
        right= ViewUtils.getScreenWidth(context);
        bottom=ViewUtils.getScreenHeight(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLightArea(canvas);
    }

    private void drawLightArea(Canvas canvas) {
        float arrowX = 0.0f;
        float arrowY = 0.0f;

        float textX = 0.0f;
        float textY = 0.0f;

        // Nothing extra is drawn until showGuide has supplied a region and both images.
        if (area == null || area.bounds == null || arrowBitmap == null || textBitmap == null) {
            return;
        }

        RectF bounds = area.bounds;

        switch (guideType) {
            case 100:
                // Type 100 puts the arrow's right edge on the region's horizontal centre, 8 dp
                // above the region. For bounds 100..300 and a 40 px arrow, arrowX = 100 + 100 - 40
                // = 160.
                arrowX = bounds.left + (bounds.right - bounds.left) / 2f - arrowBitmap.getWidth();
                arrowY = bounds.top - arrowBitmap.getHeight() - DensityUtils.dp2px(8);

                // The text sits directly above the arrow, centred on the arrow's left edge. The
                // halving uses integer division.
                textX = arrowX - (textBitmap.getWidth() / 2);
                textY = arrowY - textBitmap.getHeight();
                break;
            case 101:
                // Type 101 instead puts the arrow's left edge on the centre, 14 dp above the
                // region.
                arrowX = bounds.left + (bounds.right - bounds.left) / 2f;
                arrowY = bounds.top - arrowBitmap.getHeight() - DensityUtils.dp2px(14);

                textX = arrowX - (textBitmap.getWidth() / 2);
                textY = arrowY - textBitmap.getHeight();
                break;
        }

        canvas.drawBitmap(arrowBitmap, arrowX, arrowY, bitmapPaint);
        canvas.drawBitmap(textBitmap, textX, textY, bitmapPaint);
    }

    public void showGuide(SpotlightView.Region area, int guideType) {
        this.guideType = guideType;

        Resources resources = context.getResources();
        int arrowImageId = 0;
        int textImageId = 0;

        switch (guideType) {
            case 100:
                arrowImageId = R.drawable.hl;
                textImageId = R.drawable.hm;
                break;
            case 101:
                arrowImageId = R.drawable.hj;
                textImageId = R.drawable.hk;
                break;
        }

        // The bitmaps are decoded again on every call and set before the region, so the redraw
        // sees a matching type, images and bounds.
        arrowBitmap = BitmapFactory.decodeResource(resources, arrowImageId);
        textBitmap = BitmapFactory.decodeResource(resources, textImageId);
        setLightArea(area);
        postInvalidate();
    }
}
