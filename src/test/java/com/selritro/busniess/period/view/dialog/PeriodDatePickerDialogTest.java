/*
 * Drives the date picker dialog as a user would. Each round sets a type and a starting value,
 * shows the dialog and may drag a wheel with synthetic touches; it then clicks mx and reads the
 * value that the select listener handed back. One dialog instance is reused across all three
 * rounds, and the row height measured in the first round is reused for the birthday wheels.
 */
package com.selritro.busniess.period.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.period.view.widget.loopview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeriodDatePickerDialogTest {

    /**
     * Holds the last value passed to the select listener; the type argument is ignored, so each
     * assertion checks the string alone.
     */
    private String selected;

    @Test
    public void wheelsGiveTheChosenCycleAndBirthday() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PeriodDatePickerDialog dialog = new PeriodDatePickerDialog(activity);
        dialog.setOnDateSelectListener((type, value) -> selected = value);

        // the cycle wheel (20 to 45 days) starts on the stored 30; dragging up two rows gives 32
        dialog.setDateType(PeriodDatePickerDialog.DATE_TYPE_PHYCYCLE, "30").show();
        // Idling the main looper lets the shown dialog lay out, so the wheel has a measured height
        // before row is derived from it.
        shadowOf(Looper.getMainLooper()).idle();
        LoopView wheel = dialog.findViewById(R.id.h7);
        // The height is split into seven rows: a wheel measured at 700 px gives row 100, and 2 *
        // row = 200 px of upward drag moves two items.
        int row = wheel.getMeasuredHeight() / 7;
        drag(wheel, 2 * row);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.mx).performClick();
        assertEquals("32", selected);

        dialog.setDateType(PeriodDatePickerDialog.DATE_TYPE_BIRTHDAY, "1990-05-20").show();
        // With no drag, clicking mx must hand back the starting value unchanged.
        dialog.findViewById(R.id.mx).performClick();
        assertEquals("1990-05-20", selected);

        // 29 February of a leap year, then the year wheel moves on to a common year
        dialog.setDateType(PeriodDatePickerDialog.DATE_TYPE_BIRTHDAY, "2000-02-29").show();
        drag(dialog.findViewById(R.id.h7), 2 * row);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.mx).performClick();
        // Two rows on the year wheel take 2000 to 2002, which has no 29 February, so the day comes
        // back as 28.
        assertEquals("2002-02-28", selected);
    }

    /** A slow drag, so it scrolls without flinging. */
    public static void drag(LoopView wheel, int up) {
        float x = 10, y = 200;
        // The finger goes down at y = 200, rises half the distance by 2.5 s and the whole distance
        // by 5 s, then lifts in place at 10 s, so the release carries almost no speed; a negative
        // up drags downward.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2500, MotionEvent.ACTION_MOVE, x, y - up / 2f, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_MOVE, x, y - up, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10000, MotionEvent.ACTION_UP, x, y - up, 0));
    }
}
