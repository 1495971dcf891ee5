/*
 * Counts down on the view's own message queue. startCountDown shows the count, disables the button
 * and posts a one-second tick. The tick lowers the count and reschedules itself until zero, when
 * the × comes back and the view is enabled.
 */
package android.support.shadow.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Close button of the ad popups: counts the given seconds down and only then can be tapped.
 */
public class CountCloseView extends TextView {

    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            update();
            if (secondsLeft > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public CountCloseView(Context context) {
        this(context, null);
    }

    public CountCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setText("×");
    }

    public void startCountDown(int seconds) {
        // Drops a pending tick first, so a restart in the middle of a count does not run two
        // countdowns.
        removeCallbacks(tick);
        secondsLeft = seconds;
        update();
        // Zero or less enables the button at once and posts no tick.
        if (secondsLeft > 0) {
            postDelayed(tick, 1000);
        }
    }

    private void update() {
        boolean done = secondsLeft <= 0;
        setEnabled(done);
        setText(done ? "×" : String.valueOf(secondsLeft));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the tick so a detached view is not updated again.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
