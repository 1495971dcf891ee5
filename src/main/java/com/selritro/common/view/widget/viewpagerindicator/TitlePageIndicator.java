/*
 * Draws up to three page titles a third of the width apart, the current one in its own color.
 * setViewPager moves this view's page-change listening from any old pager to the new one.
 * onPageSelected then tracks the current page and redraws. Titles are read from the adapter on
 * every draw, so a redraw is all notifyDataSetChanged needs.
 */
package com.selritro.common.view.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the title of the pager's current page (PagerAdapter.getPageTitle) in the middle, with the
 * previous and next titles faded at the sides. It listens to the pager and passes each page event
 * on to the listener set with setOnPageChangeListener.
 */
public class TitlePageIndicator extends View implements PageIndicator {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 14sp is turned into pixels with scaledDensity, so the text follows the user's font size
        // setting.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewPager(ViewPager view) {
        // Detaches from the old pager so it no longer drives this view.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setCurrentItem(int item) {
        // Needs setViewPager to have been called first.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws the titles after the adapter changed.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // Baseline that centers the text vertically: ascent is negative, so subtracting half of
        // descent + ascent moves it down. For example, height 100, ascent -13 and descent 3 give y
        // = 50 + 5 = 55.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        // i = -1, 0, 1 are the previous, current and next pages. Their centers sit at width/2 +
        // i·width/3, for example 50, 150 and 250 for a width of 300.
        for (int i = -1; i <= 1; i++) {
            int page = currentPage + i;
            // Pages beyond either end are skipped, so the first page has no left title.
            if (page < 0 || page >= adapter.getCount()) {
                continue;
            }
            CharSequence title = adapter.getPageTitle(page);
            paint.setColor(i == 0 ? 0xFFFE668C : 0xFF999999);
            canvas.drawText(title == null ? "" : title.toString(), getWidth() / 2f + i * getWidth() / 3f, y, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Offsets are only passed on; the drawing does not follow the drag and changes only on
        // selection.
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
