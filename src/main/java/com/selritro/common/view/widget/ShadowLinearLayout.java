/*
 * A LinearLayout drawn as a rounded card with a drop shadow. The radius, shadow colour and card
 * colour come from XML attributes. Padding equal to the radius keeps the children off the shadow.
 * onDraw paints the card inset by that radius before the children are drawn over it.
 */
package com.selritro.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.qsmm.taxingqiu.R;

public class ShadowLinearLayout extends LinearLayout {

    private Paint shadowPaint;

    private Context context;

    private float shadowRadius;

    private int shadowColor;
    private int backgroundColor;

    private RectF rect;

    public ShadowLinearLayout(Context context) {
        this(context, null);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        TypedArray typedArray = this.context
                .obtainStyledAttributes(attrs, R.styleable.ShadowLinearLayout);

        // getDimension returns pixels, so the default here is 16 px, not 16 dp.
        shadowRadius = typedArray.getDimension(R.styleable.ShadowLinearLayout_shadowRadius, 16.0f);
        shadowColor = typedArray
                .getColor(R.styleable.ShadowLinearLayout_shadowColor, Color.parseColor("#26B02964"));
        backgroundColor = typedArray
                .getColor(R.styleable.ShadowLinearLayout_shadowBackgroundColor, Color.parseColor("#FFFFFF"));

        typedArray.recycle();

        initShadow();
    }

    /**
     * 初始化效果
     */
    void initShadow() {
        //Root容器为了让他的子View不要遮住自己的阴影
        int space = (int) shadowRadius;
        setPadding(space, space, space, space);

        //给自己设置一个透明的背景
        setBackgroundColor(Color.TRANSPARENT);
        // The transparent background above also gives this ViewGroup a background drawable. That
        // lets the framework call onDraw for it.
        shadowPaint = new Paint();
        //关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);
        shadowPaint.setColor(backgroundColor);// 颜色
        // On many Android versions, shadow layers on shapes are drawn only in the software layer
        // set above. The shadow is offset 5 px to the right and 5 px down.
        shadowPaint.setShadowLayer(shadowRadius, 5, 5, shadowColor);// 参数一阴影效果模糊度 参数二三是阴影x和y的偏移量 参数四是阴影的颜色
        shadowPaint.setAntiAlias(true);
        rect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The card is inset by the radius on every side. A 200×100 view with radius 16 gets the
        // rect from 16,16 to 184,84, with corners rounded by 16.
        rect.top = 0 + shadowRadius;
        rect.left = 0 + shadowRadius;
        rect.bottom = getMeasuredHeight() - shadowRadius;
        rect.right = getMeasuredWidth() - shadowRadius;
        canvas.drawRoundRect(rect, shadowRadius, shadowRadius, shadowPaint);
    }

}
