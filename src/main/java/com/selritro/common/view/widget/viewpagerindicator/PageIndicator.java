/*
 * Marks indicators that listen for ViewPager page changes.
 */
package com.selritro.common.view.widget.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
