/*
 * Opens two BaseActivity pages, one over the other, and checks that AppStateManager and
 * DeviceUtils track them. The app becomes active with the first page and turns inactive only when
 * the last started page stops. The listener therefore sees exactly one foreground call and one
 * background call. Activity counts are taken relative to pagesBefore because other activities may
 * still be alive.
 */
package com.base.business.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.business.app.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStateManagerTest {

    @Test
    public void pagesSwitchTheAppBetweenForegroundAndBackground() {
        final List<String> calls = new ArrayList<>();
        AppStateManager.addListener(new AppStateManager.AppLifecycleListener() {
            @Override
            public void onForeground() {
                calls.add("foreground");
            }

            @Override
            public void onBackground() {
                calls.add("background");
            }
        });
        String page = BaseActivity.class.getCanonicalName();
        int pagesBefore = DeviceUtils.getActivityCount();

        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        assertTrue(AppStateManager.isActive());
        assertTrue(DeviceUtils.isActivityAlive(page));

        // A second page opening on top keeps the app in the foreground.
        first.pause();
        ActivityController<BaseActivity> second = Robolectric.buildActivity(BaseActivity.class).setup();
        first.stop();
        assertEquals(pagesBefore + 2, DeviceUtils.getActivityCount());

        // The last started page stops, which leaves none in the foreground.
        second.pause().stop();
        assertFalse(AppStateManager.isActive());
        first.destroy();
        second.destroy();
        // The page class is no longer alive only after both instances are destroyed.
        assertFalse(DeviceUtils.isActivityAlive(page));

        List<String> expected = new ArrayList<>();
        expected.add("foreground");
        expected.add("background");
        assertEquals(expected, calls);
    }
}
