/*
 * Builds a home-screen panel that stacks a horizontally paged baby day calendar above a vertically
 * scrolling news feed. It switches between a full layout and a period mode that hides the
 * calendar, header and tips. BabyDaysLoader callbacks fill the calendar by replacing, prepending
 * or appending pages, and onPageSelected asks for more days near either end. NewsStreamCache
 * callbacks drive the feed: they drop items already shown, then replace, prepend or append
 * newsList, numbering normal items for exposure reports. App-wide events arrive through update,
 * and onPageShown starts the first loads and shows the tip dialogs.
 */
package com.selritro.busniess.period.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.business.app.event.AppEvent;
import com.base.business.app.observer.AppObservable;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.common.view.dialog.DialogUtils;
import com.base.business.analytics.tracker.ActivityTracker;
import com.base.lib.common.utils.ClickGuard;
import com.base.lib.common.utils.DateUtils;
import com.base.lib.common.utils.TimeUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.view.card.BabyDaysView;
import com.selritro.busniess.home.view.adapter.BabyDaysPagerAdapter;
import com.selritro.busniess.lifestages.babymami.loader.BabyDaysLoader;
import com.selritro.busniess.lifestages.babymami.bean.BabyDaysInfo;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.main.view.widget.ScrollListenerScrollView;
import com.selritro.busniess.news.common.report.ExposureTracker;
import com.selritro.busniess.news.common.bean.NewsInfo;
import com.selritro.busniess.news.newsdetail.preload.html.PreloadScheduler;
import com.selritro.busniess.news.newsdetail.util.CachedUrlSet;
import com.selritro.busniess.news.newsstream.cache.NewsStreamCache;
import com.selritro.busniess.news.newsstream.list.adapter.NewsStreamAdapter;
import com.selritro.common.view.widget.dialog.TipDialog;
import com.selritro.common.view.widget.viewpagerindicator.TitlePageIndicator;
import com.selritro.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class HomeBaoMaView extends LinearLayout implements View.OnClickListener, BabyDaysLoader.BabyDaysCallback, Observer {
    public XRecyclerView recyclerView;
    public RelativeLayout babyHeaderLayout;
    public RelativeLayout tipsLayout;
    /**
     * Set by enterPeriodMode and cleared by exitPeriodMode. While true, exposure reporting is
     * skipped, scroll-driven preloading runs, and loadBabyDays leaves the calendar and tips
     * visibility alone.
     */
    public boolean inPeriodMode;

    private ViewPager viewPager;
    private RelativeLayout calendarLayout;
    private BabyDaysPagerAdapter pagerAdapter;
    private NewsStreamAdapter newsAdapter;
    private TitlePageIndicator pageIndicator;
    private TextView todayButton;
    /**
     * Set when event 29 empties the feed; the next onPageShown clears it and triggers a
     * pull-to-refresh.
     */
    public boolean needRefresh;
    /**
     * Pager position of the page whose day equals the baby's current age in days; shifted when
     * pages are prepended so it keeps pointing at the same page.
     */
    private int todayIndex;
    /**
     * Last selected pager position, kept so a prepend can restore the same page after the adapter
     * is reset.
     */
    private int currentIndex;

    private ScrollListenerScrollView scrollView;
    private PreloadScheduler preloadScheduler;
    private LinearLayoutManager layoutManager;

    private TipDialog tipsDialog;
    private TextView tipsTextView;
    private TextView calendarTextView;

    /**
     * Backing list shared by newsAdapter and preloadScheduler, so it is changed in place here
     * rather than reassigned; newsList index i shows at adapter position i + 1.
     */
    protected List<NewsInfo> newsList = new ArrayList<NewsInfo>();
    /**
     * Pages of the calendar pager; pagerAdapter holds this same list, so each change is followed
     * by a notify or an adapter reset.
     */
    private List<BabyDaysView> babyDaysItems = new ArrayList<BabyDaysView>();


    /**
     * Guards the one-time start of loading in onPageShown; also set when a non-empty news batch
     * arrives.
     */
    private boolean newsLoaded = false;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The back-to-today button is shown only while a page other than today's is selected.
            if (position != todayIndex) {
                todayButton.setVisibility(VISIBLE);
            } else {
                todayButton.setVisibility(GONE);
            }
            currentIndex = position;
            // prepare more items
            BabyDaysView item = babyDaysItems.get(position);
            if (item.getBabyDaysInfo() != null) {
                // Within five pages of either end, more days are requested: with 30 pages,
                // selecting position 26 (30 - 26 = 4) loads type 2 from this page's day plus 20,
                // which onBabyDaysLoaded appends; selecting position 3 loads type 1 from the day
                // minus 20, which it prepends. The end check wins when both hold.
                if (babyDaysItems.size() - position <= 5) {
                    int day = DateUtils.parseInt(item.getBabyDaysInfo().getDay()) + 20;
                    BabyDaysLoader.getInstance().load(2, day, HomeBaoMaView.this);
                } else if (position <= 5) {
                    int day = DateUtils.parseInt(item.getBabyDaysInfo().getDay()) - 20;
                    BabyDaysLoader.getInstance().load(1, day, HomeBaoMaView.this);

                }
            }
            ActivityTracker.track("1040007", "page", "calendar", "", "", "click");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter's click callback triggers the same pull-to-refresh as a manual pull.
            recyclerView.refresh();
        }
    };

    // report news  exposure
    private RecyclerView.OnScrollListener newsScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Exposure tracking hears every scroll state change; visible-item preloading runs only
            // in period mode, where reportVisibleNews is skipped.
            ExposureTracker.onScroll(newState);
            if (inPeriodMode) {
                preloadScheduler.preloadVisible(layoutManager);
            }
        }
    };

    public HomeBaoMaView(Context context) {
        super(context);
        init();
    }

    public HomeBaoMaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /****************************************UI初始化相关*********************************************/

    /**
     * 初始化
     */
    private void init() {
        initViews();
        // The shared observable keeps this view registered until unregisterObserver is called.
        AppObservable.getInstance().addObserver(this);
    }

    private void initViews() {
        // Inflation must come first, since every findViewById below depends on it.
        inflate(getContext(), R.layout.eq, this);
        recyclerView = findViewById(R.id.hv);
        viewPager = findViewById(R.id.po);
        pageIndicator = findViewById(R.id.dp);
        calendarLayout = findViewById(R.id.ih);
        babyHeaderLayout = findViewById(R.id.pk);
        tipsLayout = findViewById(R.id.pc);
        todayButton = findViewById(R.id.p3);
        tipsTextView = findViewById(R.id.ny);
        calendarTextView = findViewById(R.id.nz);

        todayButton.setOnClickListener(this);
        pagerAdapter = new BabyDaysPagerAdapter(babyDaysItems);

        viewPager.setAdapter(pagerAdapter);
        // Keeps two pages on each side of the current one alive, so neighbouring days are already
        // built when swiping.
        viewPager.setOffscreenPageLimit(2);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setCurrentItem(0);
        // The page-change listener is registered on the indicator, which is bound to the pager
        // above.
        pageIndicator.setOnPageChangeListener(pageChangeListener);
        pageIndicator.notifyDataSetChanged();

        // init news
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        newsAdapter = new NewsStreamAdapter(getContext(), newsList);
        newsAdapter.setClickListener(refreshClickListener);
        recyclerView.setAdapter(newsAdapter);
        // Nested scrolling stays off until enterPeriodMode enables it; exitPeriodMode disables it
        // again.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLimitNumberToCallLoadMore(3);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.addOnScrollListener(newsScrollListener);
        preloadScheduler = new PreloadScheduler();
        // The scheduler reads the same list instance, so later in-place changes to newsList are
        // visible to it.
        preloadScheduler.setNewsList(newsList);
        // Pull and load-more only ask the cache for data; the results come back through the
        // callback set in loadNews.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                NewsStreamCache.getInstance().refresh();
            }

            @Override
            public void onLoadMore() {
                NewsStreamCache.getInstance().loadNext();
            }
        });
    }

    /*****************************************新闻相关************************************************/

    /**
     * 加载新闻数据
     */
    private void loadNews() {
        // Cached URLs are loaded before the callback is set and the cached list is requested.
        CachedUrlSet.loadCachedUrls();
        NewsStreamCache.getInstance().setCallback(new NewsStreamCache.Callback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailed(int code) {
                // Code 2 ends the load-more footer with a network-error text; codes 0 and 1 end
                // the refresh header with the same text. Any other code leaves both indicators
                // running.
                if (code == 2) {
                    recyclerView.setFootViewText("网络异常,请检查网络后重试");
                    recyclerView.loadMoreComplete();
                } else if (code == 1 || code == 0) {
                    recyclerView.setRefreshCompleteHeaderNotifyText("网络异常,请检查网络后重试");
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoaded(List<NewsInfo> data, int separateNews) {

                if (data != null && data.size() > 0) {
                    newsLoaded = true;
                    // Items already in newsList are dropped first, by NewsInfo equality, so items
                    // already shown are not added again; a batch made only of such items ends up
                    // empty.
                    List<NewsInfo> repeatInfoList = new ArrayList<NewsInfo>();
                    for (NewsInfo info : data) {
                        if (newsList.contains(info)) {
                            repeatInfoList.add(info);
                        }
                    }
                    data.removeAll(repeatInfoList);
                    // separateNews picks the merge: -1 replaces the list, 0 replaces it and sets
                    // the recommended-count header text, 1 prepends behind a divider, 2 appends.
                    if (separateNews == -1) {
                        setNewsList(data);
                    } else if (separateNews == 0) {
                        refreshNewsList(data);
                    } else if (separateNews == 1) {
                        prependNews(data);
                    } else if (separateNews == 2) {
                        appendNews(data);
                    }
                }

                // Indicator cleanup runs even for a null or empty batch. For 2 the footer shows
                // the no-more text only when data is non-null and empty, including a batch emptied
                // by the duplicate check; otherwise it shows the loading text. For 0 and 1 the
                // refresh header ends.
                if (separateNews == 2) {
                    recyclerView.setFootViewText(data != null && data.isEmpty() ? "没有更多内容了哦" : "正在加载更多数据");
                    recyclerView.loadMoreComplete();
                } else if (separateNews == 1 || separateNews == 0) {
                    recyclerView.refreshComplete();
                }
            }
        });

        // Starts with the cached list; later loads come from refresh and loadNext.
        NewsStreamCache.getInstance().loadCachedList();
    }

    /**
     * Numbers normal items 1, 2, 3 in order and skips others, so [normal, non-normal, normal] gets
     * idx 1, unset, 2. It then replaces the feed and reports what is on screen after layout.
     */
    private void setNewsList(List<NewsInfo> newsInfos) {
        if (newsInfos.size() > 0) {
            int idx = 0;
            for (NewsInfo newsInfo : newsInfos) {
                if (newsInfo.getIsNormalNews() == NewsInfo.NORMAL_NEWS) {
                    idx++;
                    newsInfo.setIdx(idx);
                }
            }
        }
        newsList.clear();
        newsList.addAll(newsInfos);
        newsAdapter.notifyDataSetChanged();
        reportVisibleAfterLayout();
    }

    /**
     * Same numbering and replacement as setNewsList, plus the header text with the batch size and
     * the end of the refresh animation.
     */
    private void refreshNewsList(List<NewsInfo> infos) {
        if (infos.size() > 0) {
            int idx = 0;
            for (NewsInfo newsInfo : infos) {
                if (newsInfo.getIsNormalNews() == NewsInfo.NORMAL_NEWS) {
                    idx++;
                    newsInfo.setIdx(idx);
                }
            }
        }

        newsList.clear();
        newsList.addAll(infos);
        newsAdapter.notifyDataSetChanged();
        showRecommendCount(infos.size());
        recyclerView.refreshComplete();
        reportVisibleAfterLayout();
    }

    /**
     * Gives new normal items idx values counting down from the first existing normal item, capped
     * at 0. With an old first idx of 5 and three new normal items, the cap makes it 0 and the
     * items get -3, -2, -1 from top to bottom. If the old first idx is already -3, they get -6,
     * -5, -4.
     */
    private void prependNews(List<NewsInfo> infos) {
        int oldListBiggestId = 0;
        int num = newsList.size();

        for (int i = 0; i < num; i++) {
            NewsInfo info = newsList.get(i);
            if (info.getIsNormalNews() == NewsInfo.NORMAL_NEWS) {
                oldListBiggestId = info.getIdx();
                break;
            }
        }
        if (oldListBiggestId > 0) {
            oldListBiggestId = 0;
        }
        if (infos.size() > 0) {
            for (int j = infos.size() - 1; j >= 0; j--) {
                NewsInfo info = infos.get(j);
                if (info.getIsNormalNews() == NewsInfo.NORMAL_NEWS) {
                    info.setIdx(--oldListBiggestId);
                }
            }
        }
        // The divider goes to index 0 before the batch is inserted at 0, so it ends up between the
        // new items and the old ones.
        addDividerFlag();
        newsList.addAll(0, infos);
        // Jumping to the top brings the prepended items into view.
        recyclerView.scrollToPosition(0);
        newsAdapter.notifyDataSetChanged();
        showRecommendCount(infos.size());
    }

    /**
     * Continues numbering from the last existing normal item: if it has idx 12, new normal items
     * get 13, 14 and so on; with no normal item the count starts at 1.
     */
    private void appendNews(List<NewsInfo> infos) {
        int oldListLastestId = 0;
        int num = newsList.size();

        for (int i = num - 1; i >= 0; i--) {
            NewsInfo info = newsList.get(i);
            if (info.getIsNormalNews() == NewsInfo.NORMAL_NEWS) {
                oldListLastestId = info.getIdx();
                break;
            }
        }

        if (infos.size() > 0) {
            for (NewsInfo info : infos) {
                if (info.getIsNormalNews() == NewsInfo.NORMAL_NEWS) {
                    info.setIdx(++oldListLastestId);
                }
            }
        }

        // Adapter positions are one ahead of newsList indices, the same offset reportVisibleNews
        // uses, so the insertion is notified from the old size plus one.
        int addCount = newsList.size() + 1;
        newsList.addAll(infos);
        newsAdapter.notifyItemRangeInserted(addCount, infos.size());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setFootViewText("正在加载更多数据");

        // An empty batch replaces the loading text set just above with the no-more text.
        if (infos.size() <= 0) {
            recyclerView.setFootViewText("没有更多内容了哦");
        }
    }

    /**
     * Moves the divider marker to the top: removes the first item typed divider_flag, then inserts
     * a fresh marker NewsInfo at index 0.
     */
    private void addDividerFlag() {
        if (newsList.size() > 0) {
            for (int i = 0; i < newsList.size(); i++) {
                NewsInfo newsInfo = newsList.get(i);
                // remove old divider
                if ("divider_flag".equals(newsInfo.getType())) {
                    newsList.remove(i);
                    break;
                }
            }
        }

        // add new divider
        NewsInfo dividerInfo = new NewsInfo();
        dividerInfo.setType("divider_flag");
        newsList.add(0, dividerInfo);
    }

    private void showRecommendCount(int count) {
        // The count is built into the notice text of the refresh header.
        recyclerView.setRefreshCompleteHeaderNotifyText("已为您推荐" + count + "条更新");
    }

    /**
     * Defers reportVisibleNews until the next global layout, after the list change has been laid
     * out. The listener removes itself first, so each call reports once. Nothing happens in period
     * mode.
     */
    private void reportVisibleAfterLayout() {
        if (!inPeriodMode) {
            // delay until layout done
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    reportVisibleNews();
                }
            });
        }
    }

    /**
     * Scans adapter positions 0 through newsList.size(), treating position i as newsList item i -
     * 1. Each laid-out holder with a visible part sends an exposure for its item. start and end
     * record the first and last visible newsList indices, so visible positions 1 to 4 give 0 to 3,
     * and that range goes to the preloader.
     */
    public void reportVisibleNews() {
        if (!inPeriodMode && newsList.size() > 0) {
            int start = -1;
            int end = 0;
            Rect itemVisibleRect = new Rect();
            if (scrollView != null) {
                scrollView.getHitRect(itemVisibleRect);
            }
            for (int i = 0; i <= newsList.size(); i++) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null && viewHolder.itemView != null) {
                    if (viewHolder.itemView.getLocalVisibleRect(itemVisibleRect)) {
                        if (i > 0) {
                            ExposureTracker.forceTrackScreen(newsList.get(i - 1));
                        }
                        if (start == -1) {
                            start = i - 1;
                        }
                        end = i - 1;
                    }
                }
            }
            // Nothing is preloaded when no news item was visible.
            if (start != -1 && end >= start) {
                preloadScheduler.preloadRange(start, end);
            }
        }
    }

    /**
     * 进入经期模式
     */
    public void enterPeriodMode() {
        // Hides everything but the feed and lets it take part in nested scrolling; loadBabyDays
        // then leaves the calendar hidden.
        inPeriodMode = true;
        recyclerView.setNestedScrollingEnabled(true);
        calendarLayout.setVisibility(GONE);
        babyHeaderLayout.setVisibility(GONE);
        tipsLayout.setVisibility(GONE);
        tipsTextView.setVisibility(GONE);
        calendarTextView.setVisibility(GONE);
    }

    /**
     * 退出经期模式
     */
    public void exitPeriodMode() {
        inPeriodMode = false;
        recyclerView.setNestedScrollingEnabled(false);
        // Any refresh in progress is ended and the feed returns to the top before the header
        // sections are restored.
        recyclerView.refreshComplete();
        recyclerView.scrollToPosition(0);
        babyHeaderLayout.setVisibility(VISIBLE);
        calendarTextView.setVisibility(VISIBLE);
        // An age of 36 months or more hides the calendar and tips. loadBabyDays and showBabyTips
        // use the same threshold.
        if (LifeStagesManager.getInstance().getBabyAgeMonths() >= 36) {
            tipsTextView.setVisibility(GONE);
            tipsLayout.setVisibility(GONE);
            calendarLayout.setVisibility(GONE);
        } else {
            tipsTextView.setVisibility(VISIBLE);
            tipsLayout.setVisibility(VISIBLE);
            calendarLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickGuard.canClick()) {
            return;
        }
        if (v.getId() == R.id.p3) {  //回到今天
            // Jumps back to today's page; onPageSelected then hides this button.
            viewPager.setCurrentItem(todayIndex);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        AppEvent appEvent = null;
        // Only AppEvent payloads are handled; any other notification is ignored.
        if (o instanceof AppEvent) {
            appEvent = (AppEvent) o;
        } else {
            return;
        }

        int eventId = appEvent.getType();
        switch (eventId) {
            // Event 27 drops all calendar pages and reloads them; loadBabyDays loads only when the
            // page list is empty, which the clear ensures.
            case 27:
                // reload baby days
                babyDaysItems.clear();
                pagerAdapter.notifyDataSetChanged();
                loadBabyDays();
                break;
            // Event 29 stops both loading indicators and empties the feed; the reload waits for
            // the next onPageShown through needRefresh.
            case 29:
                recyclerView.loadMoreComplete();
                recyclerView.refreshComplete();
                newsList.clear();
                newsAdapter.notifyDataSetChanged();
                needRefresh = true;
                break;
            default:
                break;
        }
    }

    /*****************************************宝宝日历相关*********************************************/
    private void loadBabyDays() {
        // Runs only while the calendar is empty. At 36 months or more it loads nothing and hides
        // the calendar sections. Below that it requests type 0 days around the baby's age in days,
        // which onBabyDaysLoaded uses to replace the pages. Visibility is left alone in period
        // mode.
        int babyStage = LifeStagesManager.getInstance().getBabyAgeMonths();
        if (babyDaysItems.size() == 0) {
            if (babyStage >= 36) {
                if (!inPeriodMode) {
                    tipsTextView.setVisibility(GONE);
                    tipsLayout.setVisibility(GONE);
                    calendarLayout.setVisibility(GONE);
                }
            } else {
                int offset = LifeStagesManager.getInstance().getBabyAgeDays();
                BabyDaysLoader.getInstance().load(0, offset, this);
                if (!inPeriodMode) {
                    tipsTextView.setVisibility(VISIBLE);
                    tipsLayout.setVisibility(VISIBLE);
                    calendarLayout.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void onBabyDaysLoaded(int type, List<BabyDaysInfo> babyDaysInfos) {
        // Empty results or a missing stage record leave the pager unchanged.
        if (babyDaysInfos == null || babyDaysInfos.isEmpty()) {
            return;
        }
        if (LifeStagesManager.getInstance().getStagesInfo() == null) {
            return;
        }

        List<BabyDaysView> items = new ArrayList<BabyDaysView>();
        // Today's day as text, compared with each info's day string to find today's page. Only a
        // type 0 batch sets todayIndex, and if no day matches it keeps its previous value.
        String todayDay = "" + LifeStagesManager.getInstance().getBabyAgeDays();

        for (int i = 0; i < babyDaysInfos.size(); i++) {
            BabyDaysInfo info = babyDaysInfos.get(i);
            if (type == 0) {
                if (todayDay.equals(info.getDay())) {
                    todayIndex = i;
                }
            }
            items.add(new BabyDaysView(getContext(), info));
        }

        switch (type) {
            case 1:
                // Prepending shifts every old page: with todayIndex 10, currentIndex 3 and 20 new
                // pages, they become 30 and 23. The adapter is reset and the current item restored
                // without animation, so the visible page stays the same.
                todayIndex += items.size();
                currentIndex += items.size();
                babyDaysItems.addAll(0, items);
                viewPager.setAdapter(pagerAdapter);
                viewPager.setCurrentItem(currentIndex, false);
                break;
            case 2:
                babyDaysItems.addAll(items);
                pagerAdapter.notifyDataSetChanged();
                break;
            // Type 3 appends and treats the batch's last page as today: 20 new pages set
            // todayIndex to 19 and jump there.
            case 3:
                babyDaysItems.addAll(items);
                pagerAdapter.notifyDataSetChanged();

                if (items.size() > 0) {
                    todayIndex = items.size() - 1;
                    viewPager.setCurrentItem(todayIndex, false);
                }
                break;
            // Type 0 replaces all pages and jumps straight to today's page.
            case 0:
                babyDaysItems.clear();
                babyDaysItems.addAll(items);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(todayIndex, false);
                break;
            default:
                break;
        }
    }

    /**
     * 设置 ScrollListenerScrollView
     *
     * @param scrollView
     */
    public void setScrollScrollView(ScrollListenerScrollView scrollView) {
        // Only reportVisibleNews uses this view, and it checks for null.
        this.scrollView = scrollView;
    }

    /**
     * 设置显示
     *
     * @param firstTimeInitPeriod
     */
    public void onPageShown(boolean firstTimeInitPeriod) {
        // A pending refresh from event 29 is handled first. The first showing then starts calendar
        // and news loading once, and both tip checks run on every call.
        if (needRefresh) {
            needRefresh = false;
            recyclerView.refresh();
        }

        if (!newsLoaded) {
            loadBabyDays();
            loadNews();
            newsLoaded = true;
        }
        showBabyTips();
        showNewsTips();
    }

    public void unregisterObserver() {
        AppObservable.getInstance().deleteObserver(this);
    }

    /**
     * 新闻tips信息
     */
    private void showNewsTips() {
        // Only logged-in users see the news tip. The preference flag is cleared after it is shown,
        // so it appears once.
        if (!ExtendedDeviceInfo.isLoggedIn()) {
            return;
        }
        if (shouldShowNewsTips()) {
            tipsDialog = new TipDialog(getContext());
            tipsDialog.show();
            PreferenceHelper.putBoolean2("key_period_baoma_news_need_show", false);
        }
    }

    /**
     * True while the stored flag is unset or true and the current life stage equals STAGE_SECOND.
     */
    public static boolean shouldShowNewsTips() {
        return PreferenceHelper.getBoolean2("key_period_baoma_news_need_show", true)
                && LifeStagesManager.STAGE_SECOND.equals(LifeStagesManager.getInstance().getCurrentStage());
    }

    /**
     * For babies aged 36 months or more, shows a dialog at most twice and at most once per day. It
     * tracks this with a JSON record of the last show time and a show count: a record from
     * yesterday with count 1 shows the dialog and stores count 2, after which it never shows
     * again. Parse and other errors are caught and only printed.
     */
    private void showBabyTips() {
        try {
            String json = PreferenceHelper.getString2("show_baby_3_years_tips", "");
            long time = 0;
            int count = 0;
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                time = jsonObject.optLong("time");
                count = jsonObject.optInt("count");
            }
            if (LifeStagesManager.getInstance().getBabyAgeMonths() >= 36) {
                if (json != null && (count >= 2 || TimeUtils.isToday(time))) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("time", System.currentTimeMillis() + "");
                map.put("count", count + 1 + "");
                PreferenceHelper.putString2("show_baby_3_years_tips", new JSONObject(map).toString());
                DialogUtils.build(getContext(), getResources().getString(R.string.dx), "", null).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
