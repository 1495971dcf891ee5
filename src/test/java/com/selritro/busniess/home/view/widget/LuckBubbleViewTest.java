/*
 * Covers two home widgets. LuckBubbleView, bound to task 300002, shows the reward, adds it when
 * tapped, hides, and becomes visible again once the task reloads. HighLightLayout, with one queued
 * highlight shown, draws exactly one path and one bitmap. The first test needs a logged-in account
 * with reset routes before the task is loaded. The second passes onDraw a Canvas subclass that
 * counts drawPath and drawBitmap calls.
 */
package com.selritro.busniess.home.view.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qsmm.backend.StartRoutes;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.busniess.home.bean.TaskInfo;
import com.selritro.busniess.period.PeriodTestAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LuckBubbleViewTest {

    private TaskInfo task;

    @Test
    public void tappedBubbleGivesItsPointsHidesAndComesBackWithTheReloadedTask() throws Exception {
        PeriodTestAccount.login();
        StartRoutes.reset();
        HomePeriodManager.getInstance().loadTaskInfo(300002, info -> task = info);
        PeriodTestAccount.await(() -> task != null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LuckBubbleView bubble = new LuckBubbleView(activity);
        bubble.setData(task);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        // The label shows the reward as plain integer text, the same amount the claim later adds.
        assertEquals(String.valueOf(StartRoutes.REWARD), ((TextView) bubble.findViewById(R.id.n_)).getText().toString());

        // The baseline is taken after the task is loaded, so rewards from earlier tests do not
        // affect the expected sum.
        int before = HomePeriodManager.getInstance().getRewardCount();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        bubble.findViewById(R.id.eh).performClick();
        PeriodTestAccount.await(() -> HomePeriodManager.getInstance().getRewardCount() == before + StartRoutes.REWARD);
        assertEquals(before + StartRoutes.REWARD, HomePeriodManager.getInstance().getRewardCount());
        // hidden after the claim, the bubble asks for its task again after the interval (0 here)
        PeriodTestAccount.await(() -> bubble.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bubble.getVisibility());
    }

    @Test
    public void queuedHighlightIsDrawnWithItsArrow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HighLightLayout layout = new HighLightLayout(activity);
        HighLightLayout.Highlight highlight = new HighLightLayout.Highlight();
        // The highlight is a 40×40 rectangle whose top-left corner is at (10, 10).
        highlight.rect = new RectF(10, 10, 50, 50);
        highlight.type = 1;
        layout.addHighlight(highlight);
        // Returns true here because exactly one highlight was queued.
        assertTrue(layout.showNextHighlight());
        int[] drawn = new int[2];
        // onDraw is called directly. Each overridden call only increments its counter, so no
        // pixels are drawn.
        layout.onDraw(new Canvas() {
            @Override
            public void drawPath(Path path, Paint paint) {
                drawn[0]++;
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn[1]++;
            }
        });
        // the mask, and the arrow below the highlight
        assertArrayEquals(new int[]{1, 1}, drawn);
    }
}
