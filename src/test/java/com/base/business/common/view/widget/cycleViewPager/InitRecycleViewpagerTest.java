/*
 * Checks that the looping pager binds each page with its real data index and, once auto-scroll
 * runs, moves on one page per interval. The test sets the data and binder, starts auto-scroll,
 * adds the listener, then advances the main looper three times and compares the selected positions
 * and bound indices.
 */
package com.base.business.common.view.widget.cycleViewPager;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InitRecycleViewpagerTest {

    @Test
    public void bindsRealIndexAndAutoScrollsToNextItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitRecycleViewpager pager = new InitRecycleViewpager(activity);
        activity.setContentView(pager);
        final List<String> items = Arrays.asList("a", "b", "c");
        final List<Integer> selected = new ArrayList<>();
        // A TreeSet keeps the bound indices sorted and without duplicates, so the check holds
        // however often or in whatever order a page is rebound.
        final Set<Integer> bound = new TreeSet<>();
        pager.setData(android.R.layout.simple_list_item_1, items, new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bindItem(View view, int index) {
                ((TextView) view).setText(items.get(index));
                bound.add(index);
            }
        });
        pager.startAutoScroll();
        // The listener is added after startAutoScroll and still sees all three moves, because no
        // looper time passes until the loop below.
        pager.setPageChangeListener(new InitRecycleViewpager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        for (int i = 0; i < 3; i++) {
            // Each three-second idle must trigger exactly one step: 0→1, 1→2, then 2→0. The final
            // 0 shows the pager wrapping from the last item back to the first.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }

        assertEquals("[1, 2, 0]", selected.toString());
        assertEquals("[0, 1, 2]", bound.toString());
    }
}
