/*
 * Builds a HomeDialog from a Gson-parsed HomeDialogInfo and shows it on a bare activity. It checks
 * the picture's computed size, and that a tap dismisses the dialog and opens the info's url.
 */
package com.selritro.common.view.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.base.business.AppContext;
import com.google.gson.Gson;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.nativeh5.view.activity.CommonH5Activity;
import com.selritro.common.bean.HomeDialogInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeDialogTest {

    /**
     * Set by the dismiss listener, so the test can see the listener ran.
     */
    private boolean dismissed;

    @Test
    public void tappedPictureClosesThePopupAndOpensItsPage() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeDialogInfo info = new Gson().fromJson("{\"img\":\"https://127.0.0.1:18443/img/pop.png\","
                + "\"url\":\"https://127.0.0.1:18443/h5/pop\"}", HomeDialogInfo.class);
        HomeDialog dialog = new HomeDialog.HomeDialogBuilder(activity, R.style.h6).setInfo(info)
                .setDismissListener(d -> dismissed = true).create();
        dialog.show();
        View picture = dialog.findViewById(R.id.dn);
        // 80 % of the screen width, 600:760
        int width = activity.getResources().getDisplayMetrics().widthPixels * 8 / 10;
        assertEquals(width, picture.getLayoutParams().width);
        // On a 320 px wide screen: 320 * 8 / 10 = 256 wide, and 256 * 760 / 600 = 324 high,
        // because integer division drops the fraction.
        assertEquals(width * 760 / 600, picture.getLayoutParams().height);

        picture.performClick();
        // Runs work the click posted to the main looper before the dismissal is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(dismissed);
        // The page is started from the host activity, not from the application.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://127.0.0.1:18443/h5/pop", opened.getStringExtra("url"));
    }
}
