/*
 * Shows a vertical list of modules through MineAdapter, building the list on the first resume and
 * trying to fill its ad module with one ad from a strategy provider. Lifecycle calls reach the
 * adapter's holders: resume reloads them and reports exposure of the visible ones, pause pauses
 * them and resets EventDeduper, and destroy releases the adapter content and unregisters from
 * AppObservable. Between resume and pause, some app events received through update reload the
 * holders; one other event sets the adapter's user-visible state whether or not the card is shown.
 */
package com.selritro.busniess.main.view.card;

import android.app.Activity;
import android.support.shadow.model.AdRequest;
import android.support.shadow.report.AdReporter;
import android.support.shadow.strategy.AdStrategyProvider;
import android.support.shadow.strategy.StrategyCache;
import android.support.shadow.utils.RandomUtils;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.app.event.AppEvent;
import com.base.business.app.observer.AppObservable;
import com.base.lib.common.utils.ViewUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.mine.bean.HuodongItemBean;
import com.selritro.busniess.mine.bean.MineItem;
import com.selritro.busniess.mine.stats.EventDeduper;
import com.selritro.busniess.mine.view.adapter.MineAdapter;
import com.selritro.busniess.mine.view.holder.BaseMineViewHolder;
import com.selritro.busniess.news.newsstream.bean.NewsEntity;
import com.selritro.busniess.polling.verify.VerifyCodeSwitch;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HomeFeedCard extends CardView implements Observer {

  private Activity hostActivity;
  private RecyclerView recyclerView;
  /**
   * The same list object is handed to MineAdapter, so loadModules appends to it in place and then
   * notifies the adapter rather than passing a new list.
   */
  private List<MineItem> modules = new ArrayList<>();
  private LinearLayoutManager layoutManager;
  private MineAdapter adapter;
  /**
   * Set after the first onResume so the modules are built only once; each extra loadModules call
   * would append another three items.
   */
  private boolean loaded;
  private MineItem adModule;
  private boolean visible;

  public HomeFeedCard(FragmentActivity activity) {
    super(activity);
    initView(activity);
  }

  private void initView(FragmentActivity activity) {
    this.hostActivity = activity;

    inflate(activity, R.layout.de, this);

    initRecycler();

    // Until onDestroy removes it, this card receives every AppObservable notification through
    // update.
    AppObservable.getInstance().addObserver(this);
  }

  private void initRecycler() {
    recyclerView = findViewById(R.id.ie);
    layoutManager = new LinearLayoutManager(hostActivity);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new MineAdapter(hostActivity, modules);
    recyclerView.setAdapter(adapter);

    // Returning false leaves scrolling and clicks to the RecyclerView. The finger lift restarts
    // the banner's timer.
    recyclerView.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
          adapter.startBannerScroll();
        }
        return false;
      }
    });

    View view = findViewById(R.id.pn);
    ViewUtils.fitStatusBar(hostActivity, view);
  }

  public void loadModules() {
    modules.addAll(getModuleList());
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onResume(boolean needReportExposure) {
    super.onResume(needReportExposure);
    // On the first resume the list is filled before the holders are reloaded; later resumes go
    // straight to reloadHolders.
    if (!loaded) {
      loadModules();
      onFirstShow();
      loaded = true;
    }

    adapter.reloadHolders();
    reportExposure();

    // visible gates the reload done for app events in update.
    visible = true;

    // An ad fetch is attempted only when the caller asks for exposure reporting, while holder
    // exposure above is reported on every resume.
    if (needReportExposure) {

      showAdvert();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    adapter.pauseHolders();
    visible = false;
    EventDeduper.reset();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    adapter.destroyContent();
    AppObservable.getInstance().deleteObserver(this);
  }

  public void onFirstShow() {

  }

  private void showAdvert() {
    loadAd(modules);
  }

  /**
   * Walks the children for the span of visible adapter positions and calls onExposure on each
   * BaseMineViewHolder among them, then sends a fixed page-show event even when no child is laid
   * out. Example: first visible 2 and last visible 4 give range 2, so children 0, 1 and 2 of the
   * RecyclerView are checked.
   */
  private void reportExposure() {
    if (layoutManager.getChildCount() > 0) {
      int firstPosition = layoutManager.findFirstVisibleItemPosition();
      int lastPosition = layoutManager.findLastVisibleItemPosition();
      int range = lastPosition - firstPosition;

      for (int i = 0; i <= range; i++) {
        View childAt = recyclerView.getChildAt(i);
        if (childAt != null) {
          RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childAt);
          if (holder != null && holder instanceof BaseMineViewHolder) {
            ((BaseMineViewHolder) holder).onExposure();
          }
        }
      }
    }

    ActivityTracker.track("1031001", "page", "mine", "null", "null", "show");
  }

  /**
   * Builds a new list of items titled "user", "content" and "adv_and_act" in that order; each call
   * replaces adModule with the new last item.
   */
  private List<MineItem> getModuleList() {
    List<MineItem> data = new ArrayList();

    MineItem mineItem = new MineItem();
    mineItem.setTitle("user");
    data.add(mineItem);

    mineItem = new MineItem();
    mineItem.setTitle("content");
    data.add(mineItem);

    adModule = new MineItem();
    adModule.setTitle("adv_and_act");
    data.add(adModule);

    return data;
  }

  /**
   * Finds the first item titled "adv_and_act"; if it already holds HuodongItemBeans, no ad is
   * requested. Otherwise, unless VerifyCodeSwitch is enabled, one ad is requested from the
   * "bighome" provider, and when it arrives it is stored on that item and the item's row is
   * refreshed.
   */
  private void loadAd(List<MineItem> moduleList) {
    MineItem ad = null;
    int position = -1;
    for (int i = 0; i < moduleList.size(); i++) {
      MineItem item = moduleList.get(i);
      if ("adv_and_act".equals(item.getTitle())) {
        ad = item;
        position = i;
        List<HuodongItemBean> items = item.getItems();
        if (items != null && !items.isEmpty()) {
          return;
        }
        // Break keeps the first match; a list with no such title leaves ad null and nothing is
        // requested.
        break;
      }
    }

    if (ad != null) {

      if (VerifyCodeSwitch.isEnabled()) {
        return;
      }

      AdRequest request = new AdRequest("bighome", "bighome", "null", "null", "A" + "bighome".toUpperCase(), 125, 0);
      request.localAdPosition = -1;
      final MineItem mineItem = ad;
      final int pos = position;
      StrategyCache.getProvider("bighome").fetchAds(1, request, new AdStrategyProvider.LoadListener() {
        @Override
        public boolean consume(NewsEntity entity) {
          if (entity != null) {
            RandomUtils.bindRequest(entity, request);
            AdReporter.reportShow(request.localAdPosition, entity);
            mineItem.setData(entity);
            // Posting puts the row refresh on the RecyclerView's message queue, which runs on the
            // UI thread, whatever thread delivered the ad.
            recyclerView.post(new Runnable() {
              @Override
              public void run() {
                adapter.notifyItemChanged(pos);
              }
            });

            return true;
          }
          return false;
        }
      });
    }
  }

  @Override
  public void update(Observable observable, Object arg) {
    // Non-AppEvent arguments are ignored. Types 2, 18, 6 and 28 reload the holders only while
    // visible is true; type 20 passes Boolean data to the adapter even while paused and ignores
    // other data.
    if (arg instanceof AppEvent) {
      AppEvent appEvent = (AppEvent) arg;
      switch (appEvent.getType()) {
        case 2:
        case 18:
          if (visible) {
            adapter.reloadHolders();
          }
          break;
        case 6:
        case 28:
          if (visible) {
            adapter.reloadHolders();
          }
          break;
        case 20:
          if (appEvent.getData() instanceof Boolean) {
            boolean visible = (Boolean) appEvent.getData();
            adapter.setUserVisible(visible);
          }
          break;
        default:
          break;
      }
    }
  }
}
