/*
 * A RelativeLayout that lets an attached TouchInfo see every touch event given to it before the
 * normal dispatch to its children runs; with no TouchInfo set it behaves as a plain
 * RelativeLayout.
 */
package android.support.shadow.view;

import android.content.Context;
import android.support.shadow.model.TouchInfo;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The click area of an ad: hands every touch to its TouchInfo before the children get it.
 */
public class TouchInterceptRelativeLayout extends RelativeLayout {

    /**
     * Null until setTouchInfo is called; passing null again stops the recording.
     */
    private TouchInfo touchInfo;

    public TouchInterceptRelativeLayout(Context context) {
        super(context);
    }

    public TouchInterceptRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchInfo(TouchInfo touchInfo) {
        this.touchInfo = touchInfo;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recording comes before super, so TouchInfo sees the event even when a child consumes it,
        // and the layout's return value is left unchanged.
        if (touchInfo != null) {
            touchInfo.record(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
