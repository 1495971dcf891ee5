/*
 * A home-screen widget that shows a horizontally paged month calendar of period records, with an
 * optional news list (baoMaView) below it inside a scroll view, and switches the title bar between
 * a calendar mode and a news mode. Construction inflates the layout, wires the title bar, pager,
 * adapter and scroll and touch listeners, then jumps to month index 6 and loads the history.
 * Record edits made in the adapter go into PeriodCalendarManager, and pushCurrentRecord then
 * publishes them. The flags collapsed and baoMaView.inPeriodMode decide which touches are consumed
 * and what the left title button does. The view registers itself with AppObservable when built, so
 * callers must call release() to unregister it; onShow and onHide track visibility for the guide.
 */
package com.selritro.busniess.period.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.business.AppContext;
import com.base.business.analytics.report.EventReporter;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.app.event.AppEvent;
import com.base.business.app.observer.AppObservable;
import com.base.business.common.util.Logger;
import com.base.business.utils.ColorUtils;
import com.base.lib.common.util.ActivityUtils;
import com.base.lib.common.utils.NetworkUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.busniess.lifestages.LifeStagesChooseActivity;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.main.view.widget.ScrollListenerScrollView;
import com.selritro.busniess.news.common.report.ExposureTracker;
import com.selritro.busniess.period.api.PeriodRecordApi;
import com.selritro.busniess.period.bean.CycleDate;
import com.selritro.busniess.period.bean.PeriodCycleInfo;
import com.selritro.busniess.period.cache.PeriodCalendarManager;
import com.selritro.busniess.period.callback.PeriodResultListener;
import com.selritro.busniess.period.loader.PeriodHistoryLoader;
import com.selritro.busniess.period.util.MonthListUtil;
import com.selritro.busniess.period.util.ViewPagerLayoutManager;
import com.selritro.busniess.period.view.activity.PeriodTipsActivity;
import com.selritro.busniess.period.view.adapter.CalendarAdapter;
import com.selritro.busniess.period.view.dialog.PeriodCycleDialog;
import com.selritro.common.manager.GuideManager;
import com.selritro.common.view.widget.TitleBar;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HomeRecordView extends LinearLayout implements View.OnClickListener, Observer {
    private TextView calendarButton;
    private TitleBar titleBar;
    private RelativeLayout calendarEntry;
    private LinearLayout contentLayout;
    private LinearLayout sectionLayout;
    private WeekView weekView;
    private RecyclerView monthPager;
    private CalendarAdapter monthAdapter;
    private ViewPagerLayoutManager layoutManager;
    /**
     * Month list from MonthListUtil.getRecentMonths, shared by the adapter, the title dialog and
     * the title text; every index lookup here is checked against its size first.
     */
    private List<CycleDate> months;

    private Context context;
    private PeriodCycleDialog titleDialog;
    /**
     * Page last selected or scrolled to; used for the title when returning to calendar mode and to
     * find the page view that anchors the settings guide.
     */
    private int currentPosition;
    private HomeBaoMaView baoMaView;
    private ScrollListenerScrollView scrollView;
    /**
     * Computed once, on the first global layout; while it is still 0, updateBaoMaVisibility falls
     * back to MATCH_PARENT.
     */
    private int listHeight;
    /**
     * True while the news list is hidden and the pager fills the content area; it starts true
     * until updateBaoMaVisibility decides.
     */
    private boolean collapsed = true;
    /**
     * Set back to true on every touch and set to false on event 27; while it is false, onScroll
     * ignores scroll changes, so scrolls that no touch caused do not switch modes.
     */
    private boolean scrollable = true;
    /**
     * Set by the first load in onShow or by the first history result, so onShow(true) starts a
     * load at most once.
     */
    private boolean recordsLoaded;
    /**
     * Set only after a history result arrives; the settings guide waits for it.
     */
    private boolean dataLoaded;
    private Handler handler;
    /**
     * Default result for both touch hooks of the scroll view; returning true from onTouch consumes
     * the event before the scroll view handles it itself.
     */
    private boolean touchIntercept;
    /**
     * Scroll offset where the news recycler begins inside the scroll view; scrolling down to it
     * switches to news mode.
     */
    private float scrollStandY;
    /**
     * Coordinates of the last ACTION_DOWN, compared against on ACTION_MOVE to tell the drag
     * direction.
     */
    private float downX, downY;
    private boolean visible;

    public HomeRecordView(Context context) {
        super(context);
        initialize(context);
    }

    public HomeRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public HomeRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        inflateViews(context);
        // Every constructed instance stays registered with AppObservable until release() is
        // called.
        AppObservable.getInstance().addObserver(this);
    }

    private void inflateViews(Context context) {
        this.context = context;
        inflate(this.context, R.layout.er, this);
        contentLayout = findViewById(R.id.k_);
        weekView = findViewById(R.id.pt);
        sectionLayout = findViewById(R.id.g2);
        monthPager = findViewById(R.id.ie);
        titleBar = findViewById(R.id.m6);
        calendarEntry = findViewById(R.id.jz);
        calendarButton = findViewById(R.id.o2);
        calendarButton.setOnClickListener(this);
        // The months must be loaded before the title text, which reads months.get(6).
        months = MonthListUtil.getRecentMonths();
        titleBar.setLeftText(ColorUtils.getString(R.string.dc));
        titleBar.setLeftBtnVisible(false);
        // Falls back to "--" when the list has fewer than seven entries.
        titleBar.setTitelText(6 < months.size() ? months.get(6).toString() : "--");
        titleBar.setTitleRightIcon(R.drawable.ha);
        titleBar.setRightImgBtnVisibility(VISIBLE);
        titleBar.setRightImgBtn(R.drawable.gw);
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnClickListener() {
            @Override
            public void onClick() {
                ActivityUtils.startActivity(context, PeriodTipsActivity.class);
            }
        });
        titleBar.setTitleOnClickListener(new TitleBar.TitleClickListener() {
            @Override
            public void onClick() {
                // The dialog is built once, with the months list as it is at that moment, and
                // reused; its selection listener is reassigned on each show.
                if (titleDialog == null) {
                    titleDialog = new PeriodCycleDialog(context, months);
                }
                titleDialog.setSelectedValue(((TextView) titleBar.getTitleText()).getText().toString());
                titleDialog.setOnCycleSelectListener(new PeriodCycleDialog.OnCycleSelectListener() {
                    @Override
                    public void onCycleSelected(int position, String cycle) {
                        titleBar.setTitelText(cycle);
                        // The index from indexOfDate goes through scrollToIndex, which ignores any
                        // value at or past the list size.
                        int index = MonthListUtil.indexOfDate(cycle, months);
                        scrollToIndex(index);
                    }
                });
                titleDialog.show();
            }
        });
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                // showNewsMode calls baoMaView.enterPeriodMode, so inPeriodMode being true means
                // news mode is showing. In that case the button returns to the calendar; otherwise
                // it jumps back to index 6.
                if (collapsed || !baoMaView.inPeriodMode) {
                    scrollToToday();
                } else {
                    showCalendarMode();
                }
            }
        });
        layoutManager = new ViewPagerLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setOnPageSelectedListener(new ViewPagerLayoutManager.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                titleBar.setTitelText(position < months.size() ? months.get(position).toString() : "--");
                // Rebinds the newly selected page so it redraws with its current state.
                monthAdapter.notifyItemChanged(position);
            }
        });
        monthPager.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) monthPager.getItemAnimator()).setSupportsChangeAnimations(false);
        monthAdapter = new CalendarAdapter(this.context, months, new PeriodRecordApi.RecordCallback() {
            @Override
            public void onRecordUpdated(PeriodCycleInfo.CycleItem item) {
                // Each success callback updates the cache before pushCurrentRecord runs, because
                // that method reads its config from the cache.
                PeriodCalendarManager.getInstance().updateRecord(item);
                monthAdapter.resetSelection();
                pushCurrentRecord();
            }

            @Override
            public void onRecordCreated(PeriodCycleInfo.CycleItem item) {
                PeriodCalendarManager.getInstance().addRecord(item);
                monthAdapter.resetSelection();
                pushCurrentRecord();
            }

            @Override
            public void onRecordDeleted(String id) {
                PeriodCalendarManager.getInstance().removeRecord(id);
                monthAdapter.resetSelection();
                pushCurrentRecord();
            }

            @Override
            public void onRecordFailed(String msg) {
                // With no network the message is R.string.ca; with a network, the code "-5"
                // selects R.string.hu and every other message R.string.ht.
                if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                    if ("-5".equals(msg)) {
                        Logger.show(ColorUtils.getString(R.string.hu));
                    } else {
                        Logger.show(ColorUtils.getString(R.string.ht));
                    }
                } else {
                    Logger.show(R.string.ca);
                }
            }
        });
        monthPager.setAdapter(monthAdapter);
        baoMaView = findViewById(R.id.cs);
        scrollView = findViewById(R.id.kp);
        baoMaView.setScrollScrollView(scrollView);
        scrollView.setScrollViewListener(new ScrollListenerScrollView.ScrollListener() {
            @Override
            public void onScroll(ScrollListenerScrollView scrollView, int l, int y, int i2, int i3) {
                // Acts only when the news list is shown and the scroll followed a touch. It
                // reports the visible news, refreshes the threshold, and enters news mode once y
                // reaches it, unless news mode is already on.
                if (!collapsed && scrollable) {
                    baoMaView.reportVisibleNews();
                    getScrollStandY();
                    if (y >= scrollStandY && !baoMaView.inPeriodMode) {
                        showNewsMode();
                        ExposureTracker.uploadScreened();
                    }
                }
            }
        });
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, content 1000px, title 100px and week row 80px give listHeight 820.
                // The news recycler is then sized to 900px, so it fills the area below the title.
                listHeight = contentLayout.getHeight() - titleBar.getHeight() - weekView.getHeight();
                scrollStandY = baoMaView.getTop() + baoMaView.recyclerView.getTop();
                baoMaView.recyclerView.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentLayout.getHeight() - titleBar.getHeight()));
                // Runs after listHeight is known, so a collapsed pager gets its exact height and
                // not MATCH_PARENT.
                updateBaoMaVisibility();
                // The listener removes itself, so these sizes are measured only on the first
                // layout; after that only getScrollStandY can move the threshold.
                contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any message leads to an exposure upload, but only when news mode is off.
                if (!baoMaView.inPeriodMode) {
                    ExposureTracker.uploadScreened();
                }
            }
        };
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollable = true;
                if (!collapsed && event.getAction() == MotionEvent.ACTION_UP && !baoMaView.inPeriodMode) {
                    // Clearing pending messages before posting gives a 300ms debounce: several
                    // finger lifts within 300ms lead to a single upload.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, 300);
                }
                return touchIntercept;
            }
        });
        scrollView.setOnInterceptTouchEvent(new ScrollListenerScrollView.TouchInterceptor() {
            @Override
            public boolean intercept(MotionEvent event) {
                // Every event is claimed while the news list is hidden or news mode is on; the
                // direction test below applies only in expanded calendar mode.
                if (collapsed || baoMaView.inPeriodMode) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // mostly horizontal drags are intercepted
                        final float diffX = event.getX() - downX;
                        final float diffY = event.getY() - downY;
                        // For example, dx = -40 and dy = 15 give 40 > 15, so the move is claimed.
                        // An exact diagonal, with equal sizes, is not claimed.
                        return Math.abs(diffX) > Math.abs(diffY);
                    case MotionEvent.ACTION_UP:
                        downX = 0;
                        downY = 0;
                        break;
                    default:
                        break;
                }
                // DOWN and UP fall through to the shared touchIntercept flag after the start point
                // has been recorded or cleared.
                return touchIntercept;
            }
        });
        // Called last, because the load callbacks use the adapter, the title bar and the calendar
        // entry set up above.
        scrollToToday();
        loadPeriodData();
    }

    private void scrollToToday() {
        scrollToIndex(6);
    }

    private void scrollToIndex(int scrollToIndex) {
        if (scrollToIndex < months.size()) {
            // Posted to the pager's queue so it runs after pending layout; the title is set here
            // directly and not through the page-selected listener. Only the upper bound of the
            // index is checked.
            monthPager.post(new Runnable() {
                @Override
                public void run() {
                    currentPosition = scrollToIndex;
                    layoutManager.scrollToPosition(scrollToIndex);
                    titleBar.setTitelText(months.get(scrollToIndex).toString());
                }
            });
        }
    }

    private void loadPeriodData() {
        // Logged-out users get no load and no callbacks, so the calendar entry keeps its current
        // visibility.
        if (!ExtendedDeviceInfo.isLoggedIn()) {
            return;
        }
        PeriodHistoryLoader.loadPeriodHistory(new PeriodResultListener() {
            @Override
            public void onResult(PeriodCycleInfo result) {
                recordsLoaded = true;
                // The cache is rebuilt before the adapter's selection is reset, so the pages
                // redraw from the new data.
                PeriodCalendarManager.getInstance().buildCalendar(result);
                monthAdapter.resetSelection();
                scrollToToday();
                calendarEntry.setVisibility(GONE);
                dataLoaded = true;
                // When the view is hidden, the guide waits for the next onShow, which calls
                // showGuideIfNeeded itself.
                if (visible) {
                    showGuideIfNeeded();
                }
            }

            @Override
            public void onFinish() {
                // onFinish makes the calendar entry visible and reports a show event.
                calendarEntry.setVisibility(VISIBLE);
                EventReporter.report("1040006", "page", "calendar", "", "", "show");
            }
        });
    }

    private void pushCurrentRecord() {
        PeriodCycleInfo config = PeriodCalendarManager.getInstance().getConfig();
        if (config != null) {
            // Hands HomePeriodManager the result of copy() and not the cached object, then sends
            // event 22 to observers; nothing happens when the cache has no config.
            config = config.copy();
            HomePeriodManager.getInstance().saveLastedPeriod(config);
            AppObservable.getInstance().notifyEvent(22);
        }
    }

    private void showNewsMode() {
        ExposureTracker.resume();
        titleBar.setLeftText("");
        titleBar.setLeftBtnVisible(true);
        titleBar.setTitelText("今日资讯");
        titleBar.setTitleRightIconVisible(false);
        titleBar.setRightImgBtnVisibility(GONE);
        sectionLayout.setVisibility(GONE);
        // News mode consumes touches on the scroll view and hides the calendar section.
        touchIntercept = true;
        baoMaView.enterPeriodMode();
    }

    private void showCalendarMode() {
        ExposureTracker.pause();
        titleBar.setLeftText(ColorUtils.getString(R.string.dc));
        titleBar.setLeftBtnVisible(false);
        // The title comes back from currentPosition, falling back to "--" when it is out of range.
        titleBar.setTitelText(currentPosition < months.size() ? months.get(currentPosition).toString() : "--");
        titleBar.setTitleRightIconVisible(true);
        titleBar.setRightImgBtnVisibility(VISIBLE);
        sectionLayout.setVisibility(VISIBLE);
        // The flag follows collapsed, so an expanded calendar lets the scroll view scroll again.
        touchIntercept = collapsed;
        baoMaView.exitPeriodMode();
        // fling(0) stops any fling still running, so the smooth scroll to the top is not
        // overridden.
        scrollView.fling(0);
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.o2) {
            // The calendar entry button retries the history load and reports a click.
            loadPeriodData();
            EventReporter.report("1040006", "page", "calendar", "", "", "click");
        }
    }

    public void updateBaoMaVisibility() {
        String stage = LifeStagesManager.getInstance().getCurrentStage();
        // The news list appears only for a logged-in user whose stage is STAGE_SECOND; in that
        // case the pager wraps its content and the scroll view takes touches.
        if (ExtendedDeviceInfo.isLoggedIn() && LifeStagesManager.STAGE_SECOND.equals(stage)) {
            baoMaView.setVisibility(VISIBLE);
            collapsed = false;
            touchIntercept = false;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) monthPager.getLayoutParams();
            params.height = LayoutParams.WRAP_CONTENT;
            monthPager.setLayoutParams(params);
        } else {
            collapsed = true;
            touchIntercept = true;
            baoMaView.setVisibility(GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) monthPager.getLayoutParams();
            // When collapsed, the pager fills the space below the week row, or MATCH_PARENT before
            // the first layout has run.
            params.height = (listHeight == 0 ? LayoutParams.MATCH_PARENT : listHeight);
            monthPager.setLayoutParams(params);
        }
        // Posted, so the title bar resets to calendar mode after the layout change has been
        // applied.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                showCalendarMode();
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            // Events 2, 21, 24 and 26 reload the data and recompute the layout. Event 6 clears the
            // cache, hides the entry and returns to index 6. Event 27 reloads and forces calendar
            // mode with scroll-driven switching blocked.
            switch (event.getType()) {
                case 2:
                    loadPeriodData();
                    updateBaoMaVisibility();
                    break;
                case 6:
                    calendarEntry.setVisibility(GONE);
                    PeriodCalendarManager.getInstance().clear();
                    monthAdapter.resetSelection();
                    scrollToToday();
                    updateBaoMaVisibility();
                    break;
                case 27:
                    loadPeriodData();
                    scrollable = false;
                    showCalendarMode();
                    break;
                case 21:
                case 24:
                case 26:
                    loadPeriodData();
                    updateBaoMaVisibility();
                    break;
                default:
                    break;
            }
        }
    }

    public void onShow(boolean firstShow) {
        visible = true;
        // The flag is set before the call, so a later onShow(true) does not load again even while
        // this load is still running.
        if (firstShow && ExtendedDeviceInfo.isLoggedIn() && !recordsLoaded) {
            recordsLoaded = true;
            loadPeriodData();
        }
        // Forwarded to the news list only when it is expanded.
        if (!collapsed) {
            baoMaView.onPageShown(firstShow);
        }
        showGuideIfNeeded();
    }

    public void onHide() {
        visible = false;
    }

    public void release() {
        AppObservable.getInstance().deleteObserver(this);
        // The news list's observer is removed only when the view is expanded at the time of
        // release.
        if (!collapsed) {
            baoMaView.unregisterObserver();
        }
    }

    private void showGuideIfNeeded() {
        if (!ExtendedDeviceInfo.isLoggedIn()) {
            return;
        }
        // While the period guide is due, it is shown only after the data has loaded and
        // PeriodCalendarManager reports that it is not enabled. Otherwise, event 30 is sent when
        // the guide has been shown and the home guide is due.
        if (GuideManager.getInstance().shouldShowPeriodGuide()) {
            if (dataLoaded && !PeriodCalendarManager.getInstance().isEnabled()) {
                showSettingGuide();
            }
        } else {
            if (GuideManager.getInstance().getGuideShown() && GuideManager.getInstance().shouldShowHomeGuide()) {
                AppObservable.getInstance().notifyEvent(30);
            }
        }
    }

    private void showSettingGuide() {
        // A non-Activity context, or a current page whose view or detail view cannot be found,
        // makes this return without showing anything.
        if (context instanceof Activity) {
            View targetView = layoutManager.findViewByPosition(currentPosition);
            if (targetView == null) {
                return;
            }
            final CalendarDetailView detailView = targetView.findViewById(R.id.pe);
            if (detailView == null) {
                return;
            }
            // Posted to the detail view so the guide is anchored after that view's pending layout.
            detailView.post(new Runnable() {
                @Override
                public void run() {
                    GuideManager.getInstance().showPeriodGuide((Activity) context, detailView.getTvSetting(), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the guide marks it shown, so it is not offered again, then
                            // opens the stage chooser.
                            GuideManager.getInstance().setGuideShown(true);
                            EventReporter.report("1090001", "page", "", "", "", "click");
                            ActivityUtils.startActivity(context, LifeStagesChooseActivity.class);
                        }
                    });
                }
            });
        }
    }

    public void getScrollStandY() {
        float top = baoMaView.getTop() + baoMaView.recyclerView.getTop();
        // Keeps the last good threshold when layout reports 0 or less, and leaves it unchanged in
        // news mode.
        if (top != scrollStandY && top > 0 && !baoMaView.inPeriodMode) {
            scrollStandY = top;
        }
    }

    /**
     * Returns true only when it has left news mode, letting a back handler know the press was
     * consumed.
     */
    public boolean closeRecordPanel() {
        if (!collapsed && baoMaView.inPeriodMode) {
            showCalendarMode();
            return true;
        }
        return false;
    }
}
