/*
 * Shows a scrollable month calendar of period data, lets the user tap a day and edit it in a
 * bottom panel, and keeps the shared PeriodManager singleton in step with those edits. onCreate
 * builds the views, starts an asynchronous load whose result is stored in PeriodManager before the
 * adapter is refreshed, and registers with AppObservable so that events of type 2 or 21 trigger a
 * reload. Each add, update or delete from the bottom panel is applied to PeriodManager, redraws
 * the adapter and sets a change flag. onDestroy broadcasts event 22 only when that flag is set,
 * then unregisters and clears PeriodManager.
 */
package com.selritro.busniess.period.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.base.business.AppContext;
import com.base.business.AppConstants;
import com.base.business.app.base.BaseActivity;
import com.base.business.app.event.AppEvent;
import com.base.business.app.observer.AppObservable;
import com.base.business.common.util.Logger;
import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.utils.DensityUtils;
import com.base.business.utils.ColorUtils;
import com.base.lib.common.utils.NetworkUtils;
import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.busniess.nativeh5.launcher.NativeH5Launcher;
import com.selritro.busniess.period.bean.PeriodData;
import com.selritro.busniess.period.bean.PeriodData.PeriodItem;
import com.selritro.busniess.period.bean.PeriodDay;
import com.selritro.busniess.period.manager.PeriodManager;
import com.selritro.busniess.period.repository.PeriodRepository;
import com.selritro.busniess.period.view.adapter.PeriodCalendarAdapter;
import com.selritro.busniess.period.view.widget.BottomSettingView;
import com.selritro.busniess.period.view.widget.PeriodCalendarView;
import com.selritro.common.view.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 月历
 */
public class CalendarActivity extends BaseActivity implements Observer {

    private RecyclerView mRecyclerView;
    private BottomSettingView mBottomSettingView;
    private TitleBar mTitleBar;
    private PeriodCalendarAdapter mAdapter;
    /**
     * Screen height in pixels, paired with mBottomSettingHeight to find where the list's visible
     * area ends above the bottom panel.
     */
    private int mScreenHeight;
    /**
     * Measured once, in the task posted at the end of initViews; it stays 0 until then, so a tap
     * before it runs treats the whole screen as visible.
     */
    private int mBottomSettingHeight;
    //标记数据是否变动
    private boolean isDataChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        initViews();
        // The load runs after initViews because its callback uses mAdapter, which initViews
        // creates.
        loadPeriodData();
        AppObservable.getInstance().addObserver(this);
        ActivityTracker.track("1040001", "page", "calendar", "", "", "show");
    }

    private void initViews() {
        mScreenHeight = ViewUtils.getScreenHeight(this);
        mBottomSettingView = findViewById(R.id.am);
        mRecyclerView = findViewById(R.id.gm);
        mTitleBar = findViewById(R.id.jj);
        mTitleBar.setTitelText(ColorUtils.getString(R.string.fh));
        mTitleBar.setTitleRightIconVisible(true);
        mTitleBar.setTitleOnClickListener(new TitleBar.TitleClickListener() {
            @Override
            public void onClick() {
                NativeH5Launcher.openUrl(CalendarActivity.this, AppConstants.CALENDAR_H5_URL);
            }
        });
        mTitleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                CalendarActivity.this.finish();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each tap clears the panel before binding the new day, then scrolls so the tapped cell is
        // not left hidden behind the panel.
        mAdapter = new PeriodCalendarAdapter(this, new PeriodCalendarView.DayClickListener() {
            @Override
            public void onDayClick(PeriodDay periodDay, int childViewBottomPos) {
                mBottomSettingView.reset();
                mBottomSettingView.bindPeriodDay(periodDay);
                scrollIntoView(childViewBottomPos);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // All three success callbacks keep the same order: mark the data dirty, apply the change
        // to PeriodManager, then refresh the adapter so the calendar redraws after the change.
        mBottomSettingView.setUpdatePeriodDataCallback(new PeriodRepository.UpdatePeriodCallback() {
            @Override
            public void onPeriodAdded(PeriodItem item) {
                isDataChange = true;
                PeriodManager.getInstance().addPeriod(item);
                mAdapter.notifyDataSetChanged();
                ActivityTracker.track("1040002", "entry", "calendar", "", "", "click");
            }

            @Override
            public void onPeriodUpdated(PeriodItem item) {
                isDataChange = true;
                PeriodManager.getInstance().updatePeriod(item);
                mAdapter.notifyDataSetChanged();
                ActivityTracker.track("1040003", "entry", "calendar", "", "", "click");
            }

            @Override
            public void onPeriodDeleted(String id) {
                isDataChange = true;
                PeriodManager.getInstance().deletePeriod(id);
                mAdapter.notifyDataSetChanged();
                ActivityTracker.track("1040003", "entry", "calendar", "", "", "click");
            }

            @Override
            public void onFailed(String code) {
                // With a network connection, code "-5" gets a message asking the user to check the
                // phone's local time setting and any other code gets a generic failure message.
                // Without a connection, a string resource is shown instead.
                if (NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                    if ("-5".equals(code)) {
                        Logger.show("设置失败,请检查手机本地时间设置");
                    } else {
                        Logger.show("设置失败");
                    }
                } else {
                    Logger.show(R.string.ca);
                }
            }
        });
        scrollToInitialPosition();
        // Posted so it runs after layout: the height is read while the panel is still visible,
        // because a GONE view would measure 0, and only then is the panel hidden.
        mBottomSettingView.post(new Runnable() {
            @Override
            public void run() {
                //隐藏底部布局
                mBottomSettingHeight = mBottomSettingView.getHeight();
                mBottomSettingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 滑动到起始位置
     */
    private void scrollToInitialPosition() {
        // Posting defers the scroll until the RecyclerView has been laid out. It is called again
        // after a successful load, since the first call can run before the data arrives.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(6);
            }
        });
    }

    private void loadPeriodData() {
        PeriodRepository.loadPeriodData(new PeriodRepository.LoadCallback() {
            @Override
            public void onSuccess(PeriodData data) {
                // The default is filled in before storing, so an empty result still shows one
                // cycle.
                ensureDefaultPeriod(data);
                PeriodManager.getInstance().setPeriodData(data);
                mAdapter.notifyDataSetChanged();
                scrollToInitialPosition();
            }

            @Override
            public void onFailure() {
                Logger.show("获取数据失败,请稍后重试");
            }
        });
    }

    /**
     * 周期数据为空时填充默认周期
     */
    private void ensureDefaultPeriod(PeriodData data) {
        // Null data and a non-empty list are left untouched. Only the start date, period length
        // and cycle length are copied into a fresh item, so the default object itself is never
        // placed in the data.
        if (data != null) {
            List<PeriodItem> items = data.getPeriodList();
            if (items == null || items.size() == 0) {
                PeriodItem item = HomePeriodManager.getInstance().getDefaultPeriod();
                if (item != null) {
                    List<PeriodItem> newItems = new ArrayList<>();
                    PeriodItem newItem = new PeriodItem();
                    newItem.setStartDate(item.getStartDate());
                    newItem.setPeriodLength(item.getPeriodLength());
                    newItem.setCycleLength(item.getCycleLength());
                    newItems.add(newItem);
                    data.setPeriodList(newItems);
                }
            }
        }
    }

    private void scrollIntoView(int childViewBottomPos) {
        // Example: screen 1920 and panel 600 give yPos 1320. A cell bottom of 1500 scrolls by 180
        // plus dp2px(19) of margin, while a bottom at or above 1320 does not scroll.
        int yPos = mScreenHeight - mBottomSettingHeight;//Recyclerview可见区域的底部坐标值
        if (childViewBottomPos > yPos) {
            mRecyclerView.scrollBy(0, childViewBottomPos - yPos + DensityUtils.dp2px(19));
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Arguments that are not an AppEvent are ignored.
        if (!(arg instanceof AppEvent)) {
            return;
        }
        int what = ((AppEvent) arg).getType();
        if (what == 2 || what == 21) {
            //重新加载数据
            loadPeriodData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The notification is sent while this activity is still registered. If event 22 comes back
        // here, update ignores it because only 2 and 21 reload.
        if (isDataChange) {
            AppObservable.getInstance().notifyEvent(22); //通知数据已变化
        }
        AppObservable.getInstance().deleteObserver(this);
        // PeriodManager is a shared singleton, so it is cleared last, after the notification and
        // unregistering, and the loaded data is not kept once the calendar closes.
        PeriodManager.getInstance().clear();
    }
}
