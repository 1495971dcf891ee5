/*
 * A mutable record updated on every touch of the view it watches and read when a click is sent.
 * apply writes the recorded numbers into an address's placeholders. The coordinates start at -999,
 * so a click before any touch sends -999 for them, while width and height start at 0.
 */
package android.support.shadow.model;

import android.support.shadow.view.TouchInterceptRelativeLayout;
import android.view.MotionEvent;
import android.view.View;

/**
 * The last touch on an ad view: where the finger went down and up, and the view's size. A click
 * on a server ad puts them into the ad's address (macros __DOWN_X__ ... __HEIGHT__).
 */
public class TouchInfo {

    private int downX = -999;
    private int downY = -999;
    private int upX = -999;
    private int upY = -999;
    private int width;
    private int height;

    public TouchInfo() {
    }

    /**
     * Records every touch the layout gets.
     */
    public TouchInfo(TouchInterceptRelativeLayout layout) {
        // With a null layout, only explicit record calls feed this record.
        if (layout != null) {
            layout.setTouchInfo(this);
        }
    }

    public void record(View view, MotionEvent event) {
        // The size is taken on every event, so it is the view's size at the last touch.
        width = view.getWidth();
        height = view.getHeight();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Coordinates are relative to the view and cut to whole pixels; events other than down
            // and up update only the size.
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getX();
            upY = (int) event.getY();
        }
    }

    public String apply(String url) {
        if (url == null) {
            return null;
        }
        // Every occurrence of each placeholder is replaced: a touch down at (10.7, 20.2) on a 300
        // by 200 view turns "x=__DOWN_X__&w=__WIDTH__" into "x=10&w=300".
        return url.replace("__DOWN_X__", String.valueOf(downX))
                .replace("__DOWN_Y__", String.valueOf(downY))
                .replace("__UP_X__", String.valueOf(upX))
                .replace("__UP_Y__", String.valueOf(upY))
                .replace("__WIDTH__", String.valueOf(width))
                .replace("__HEIGHT__", String.valueOf(height));
    }
}
