/*
 * Opens PeriodTipsActivity and checks its TitleBar: the title text must equal string is. The whole
 * window is drawn once onto a bitmap, and a click on d5 inside the bar must leave the activity
 * finishing.
 */
package com.selritro.busniess.period.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.qsmm.taxingqiu.R;
import com.selritro.common.view.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeriodTipsActivityTest {

    @Test
    public void tipsPageShowsItsTitleAndBarAndGoesBack() {
        PeriodTipsActivity activity = Robolectric.buildActivity(PeriodTipsActivity.class).setup().get();
        TitleBar titleBar = activity.findViewById(R.id.m_);
        assertEquals(activity.getString(R.string.is), ((TextView) titleBar.getTitleText()).getText().toString());
        View content = activity.getWindow().getDecorView();
        // Math.max keeps the bitmap at least 1×1, since createBitmap rejects a zero width or
        // height, which the decor view can have here.
        content.draw(new Canvas(Bitmap.createBitmap(Math.max(content.getWidth(), 1), Math.max(content.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        titleBar.findViewById(R.id.d5).performClick();
        assertTrue(activity.isFinishing());
    }
}
