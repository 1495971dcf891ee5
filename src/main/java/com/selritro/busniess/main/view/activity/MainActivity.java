/*
 * Runs the app's main screen: a ViewPager of card pages driven by a bottom tab bar, with a
 * floating entry button. Which cards exist depends on VerifyCodeSwitch: when it is off, there are
 * four cards (game, record, make-money, mine); when it is on, only record and mine. App event 23
 * later adds or removes the game and make-money cards to match the switch. The static
 * currentTabKey, looked up in fragmentsByKey, picks the current card, and each tab change reports
 * the outgoing page, scrolls the pager, restarts the new card's clock and resumes it while pausing
 * the rest. Listeners set up in onCreate are dropped in onDestroy, and permission callbacks replay
 * the launch intent once permissions are present.
 */
package com.selritro.busniess.main.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.business.stats.ActivityCodeMap;
import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.analytics.report.OaidReporter;
import com.base.business.stats.report.StatEventLogger;
import com.base.business.app.base.BaseActivity;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.app.event.AppEvent;
import com.base.business.app.observer.AppObservable;
import com.base.business.common.util.Logger;
import com.base.business.permission.PermissionUtils;
import com.base.business.stats2.StatsManager;
import com.base.business.update.manager.UpdateChecker;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lipstick.game.GameStepManager;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.login.autologin.AutoLoginHelper;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.selritro.busniess.main.startup.ActivityConfigManager;
import com.selritro.busniess.main.startup.PermissionManager;
import com.selritro.busniess.main.startup.PopupManager;
import com.selritro.busniess.main.view.card.AdCard;
import com.selritro.busniess.main.view.card.CardView;
import com.selritro.busniess.main.view.card.HomeFeedCard;
import com.selritro.busniess.main.view.card.RecordCard;
import com.selritro.busniess.main.view.card.ToolCard;
import com.selritro.busniess.main.view.widget.MainTabBar;
import com.selritro.busniess.nativeh5.launcher.NativeH5Launcher;
import com.selritro.busniess.period.view.widget.HomeBaoMaView;
import com.selritro.busniess.polling.verify.VerifyCodeSwitch;
import com.selritro.common.adapter.MainPagerAdapter;
import com.selritro.common.dialog.AddPlusDialog;
import com.selritro.common.dialog.callback.DialogCallback;
import com.selritro.common.manager.GuideManager;
import com.selritro.common.router.PageRouter;
import com.selritro.common.view.widget.GameSplashView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements Observer {
    /**
     * Hidden until showGameSplash makes it visible; only the step listener triggers that.
     */
    private GameSplashView splashView;
    private ViewPager viewPager;
    private View overlayView;
    private MainTabBar tabBar;
    private ArrayList<CardView> fragments;
    /**
     * Time of the last back press that showed the toast; starting at zero means the first press
     * only shows the toast.
     */
    private long lastBackPressTime;
    private AdCard gameFragment;
    private RecordCard recordFragment;
    private HomeFeedCard mineFragment;
    private ToolCard makeMoneyFragment;
    /**
     * Static, so it outlives any one instance; initPages overwrites it with the record or game tag
     * before any callback reads it, which keeps the equals calls on it non-null.
     */
    private static String currentTabKey;
    /**
     * The four cards above are null whenever their tab is not in this map. Pages are looked up
     * here by key, and their pager position comes from indexOf on fragments.
     */
    private HashMap<String, CardView> fragmentsByKey;//通过tabkey设置在哪个页面
    /**
     * Wraps the same fragments list that ensureGameTabs and removeGameTabs edit, so it must be
     * told through notifyDataSetChanged after each change.
     */
    private MainPagerAdapter pagerAdapter;
    private RelativeLayout outsideContainer;

    /**
     * Reacts only while the game tab is current: a reward shows the splash first, and in both
     * cases the tab bar reapplies the home selection.
     */
    private GameStepManager.StepListener statusListener = new GameStepManager.StepListener() {
        @Override
        public void onStepChanged(boolean activated, boolean justReward) {

            if (GAME_FRAGMENT_TAG.equals(currentTabKey)){//on game
                if (justReward){
                    showGameSplash();
                }
                tabBar.applyHomeSelection();
            }
        }
    };

    /**
     * The view is made visible before the animation starts, so the animation plays on a shown
     * view.
     */
    private void showGameSplash(){
        splashView.setVisibility( View.VISIBLE);
        splashView.startSplashAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null rather than savedInstanceState, so the superclass chain gets no saved state
        // and every page is built fresh.
        super.onCreate(null);
        // The layout must be set before bindViews looks up views, and bindViews must run before
        // initPages and setupTabCallbacks, which use those views.
        setContentView(R.layout.a8);

        // 初始化视图
        bindViews();

        // 初始化页面列表和适配器
        initPages();

        // 初始化各Tab
        setupTabCallbacks();

        // 处理启动参数跳转
        handleLaunchIntent();

        // 检查隐私政策与权限
        PermissionManager.checkPrivacyPolicy(this);

        // 展示应用活动弹窗
        PopupManager.getInstance().showPopups(this);

        // 注册应用状态监听
        AppObservable.getInstance().addObserver(this);

        StatsManager.getSessionCount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Game and make-money targets switch only when their cards exist; record and mine are
        // built in both startup branches, so they switch without a check.
        String dstPage = intent.getStringExtra("to_switch_page");
        if (dstPage != null) {
            switch (dstPage) {
                case "switch_page_record":
                    tabBar.selectTab(MainTabBar.thirdTabId);
                    break;
                case "switch_page_game":
                    if (gameFragment != null) {
                        tabBar.selectTab(MainTabBar.homeTabId);
                    }
                    break;
                case "switch_page_make_money":
                    if (makeMoneyFragment != null) {
                        tabBar.selectTab(MainTabBar.secondTabId);
                    }
                    break;
                case "switch_page_mine":
                    tabBar.selectTab(MainTabBar.fourthTabId);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化视图绑定
     */
    private void bindViews() {
        viewPager = findViewById(R.id.pq);
        overlayView = findViewById(R.id.fx);
        tabBar = findViewById(R.id.ll);
        splashView = findViewById(R.id.ce);
        outsideContainer = findViewById(R.id.fs);
        tabBar.setOutsideViewGroup(outsideContainer);
    }
    /**
     * 初始化页面列表与ViewPager适配器
     */
    private void initPages() {
        fragments = new ArrayList<CardView>();
        fragmentsByKey = new HashMap<>();
        // Each branch also sets currentTabKey and the tab selection, so the start page follows the
        // switch: game with it off, record with it on.
        if(!VerifyCodeSwitch.isEnabled()) {
            addAllTabs();
        } else {
            addRecordAndMineTabs();
        }

        // 初始化viewpager的adapter
        pagerAdapter = new MainPagerAdapter(fragments);
        // A limit of 3 pages on each side, with at most four pages, keeps every card attached
        // whichever page is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        // Runs after the pages exist, so the floating button matches the same switch state used to
        // build them.
        updateMakeMoneyVisibility();

        // 启动版本检查
        UpdateChecker.getInstance().register(this);
        UpdateChecker.getInstance().check();
    }

    /**
     * Builds record at index 0 and mine at 1; only record gets a start time here, because it
     * becomes current at once.
     */
    private void addRecordAndMineTabs() {
        tabBar.setHomeTabVisible(false);
        tabBar.setSecondTabVisible(false);
        currentTabKey = RECORD_FRAGMENT_TAG;
        tabBar.selectThirdTab();
        recordFragment = new RecordCard(this);
        recordFragment.setStartTime(System.currentTimeMillis());
        fragments.add(recordFragment);
        fragmentsByKey.put(RECORD_FRAGMENT_TAG, recordFragment);

        mineFragment = new HomeFeedCard(this);
        fragments.add(mineFragment);
        fragmentsByKey.put(MINE_FRAGMENT_TAG, mineFragment);
    }

    /**
     * Pager order is game 0, record 1, make-money 2, mine 3; only the game card, which starts
     * current, gets a start time.
     */
    private void addAllTabs() {
        tabBar.setHomeTabVisible(true);
        tabBar.setSecondTabVisible(true);
        currentTabKey = GAME_FRAGMENT_TAG;
        overlayView.setVisibility(View.GONE);
        gameFragment = new AdCard(this);
        gameFragment.setStartTime(System.currentTimeMillis());
        fragments.add(gameFragment);//主页
        fragmentsByKey.put(GAME_FRAGMENT_TAG, gameFragment);

        recordFragment = new RecordCard(this);
        fragments.add(recordFragment);//记录
        fragmentsByKey.put(RECORD_FRAGMENT_TAG, recordFragment);

        makeMoneyFragment = new ToolCard(this);
        fragments.add(makeMoneyFragment);//赚宝
        fragmentsByKey.put(MAKE_MONEY_FRAGMENT_TAG, makeMoneyFragment);

        mineFragment = new HomeFeedCard(this);
        fragments.add(mineFragment);//我的
        fragmentsByKey.put(MINE_FRAGMENT_TAG, mineFragment);
    }

    /**
     * 设置Tab点击回调处理
     */
    private void setupTabCallbacks() {
        tabBar.setTabClickCallback(new MainTabBar.TabCallback() {
            @Override
            public void onHomeTabSelected() {
                //切换主页
                overlayView.setVisibility(View.GONE);
                // Runs while currentTabKey still names the outgoing tab; the new key is set only
                // after it.
                reportPageDuration();
                currentTabKey = GAME_FRAGMENT_TAG;
                resetStartTime();
                switchToCurrentPage();
                updateTabStates();
                ActivityTracker.track("1080001","entry","lip","","","click");
            }

            @Override
            public void onSecondTabSelected() {
                //切换赚宝
                overlayView.setVisibility(View.VISIBLE);
                reportPageDuration();
                currentTabKey = MAKE_MONEY_FRAGMENT_TAG;
                switchToCurrentPage();
                resetStartTime();
                updateTabStates();
                ActivityTracker.track("1010024","entry","taskcenter","","","click");
            }

            @Override
            public void onFloatingClicked() {
                //切换活动
                overlayView.setVisibility(View.VISIBLE);
                // Opens the configured H5 page, or login when logged out; it changes neither
                // currentTabKey nor the pager page.
                if (ExtendedDeviceInfo.isLoggedIn()) {
                    String url = ActivityConfigManager.getInstance().getConfig().getH5Url();
                    NativeH5Launcher.openUrl(MainActivity.this, url);
                } else {
                    LoginActivity.start(MainActivity.this);
                }

                ActivityTracker.track("1010023","entry",ActivityConfigManager.getInstance().getConfig().getEntryName(),"","1","click");
            }

            @Override
            public void onThirdTabSelected() {
                //记录
                overlayView.setVisibility(View.VISIBLE);
                // Leaving the make-money tab for record shows the dialog only if neither the
                // period guide nor the news tips are pending; leaving it for mine shows the dialog
                // with no such check.
                if(currentTabKey.equals(MainActivity.MAKE_MONEY_FRAGMENT_TAG)){
                    if (!GuideManager.getInstance().shouldShowPeriodGuide() && !HomeBaoMaView.shouldShowNewsTips()) {
                        showMakeMoneyDialog();
                    }
                }
                reportPageDuration();
                currentTabKey = RECORD_FRAGMENT_TAG;
                switchToCurrentPage();
                resetStartTime();
                updateTabStates();
                // The fifth tracking field is "2" in the second life stage and "1" otherwise.
                if(LifeStagesManager.STAGE_SECOND.equals(LifeStagesManager.getInstance().getCurrentStage())){
                    ActivityTracker.track("1010025","entry","record","","2","click");
                }else{
                    ActivityTracker.track("1010025","entry","record","","1","click");
                }
            }

            @Override
            public void onFourthTabSelected() {
                // 切换我的
                overlayView.setVisibility(View.VISIBLE);
                if(currentTabKey.equals(MainActivity.MAKE_MONEY_FRAGMENT_TAG)){
                    showMakeMoneyDialog();
                }
                reportPageDuration();
                currentTabKey = MINE_FRAGMENT_TAG;
                switchToCurrentPage();
                resetStartTime();
                updateTabStates();
                ActivityTracker.track("1010026","entry","mine","","3","click");
            }

            @Override
            public void onFourthTabReselected() {
            }
        });

        // The step manager keeps this listener until onDestroy sets it back to null.
        GameStepManager.getInstance().setListener(statusListener);
    }

    /**
     * 更新各页面的显示状态：当前页恢复，其余页暂停
     */
    private void updateTabStates() {
        // Walks the map, whose order is unspecified, so cards are paused and resumed in no set
        // order. Exactly one card gets onResume(true) when the key is present; if it is absent,
        // every card is paused.
        Iterator<Map.Entry<String, CardView>> iterator = fragmentsByKey.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, CardView> entry = iterator.next();
            String tag = entry.getKey();
            CardView fragment = entry.getValue();
            if (TextUtils.equals(currentTabKey, tag)) {
                fragment.onResume(true);
            } else {
                fragment.onPause();
            }
        }
    }

    /**
     * 滑动ViewPager到指定Tab页面
     */
    private void switchToCurrentPage() {
        // Looks up the position rather than fixing it, because ensureGameTabs appends cards: after
        // it runs, the order is record 0, mine 1, game 2, make-money 3, and "_Game" resolves to 2.
        int curr = -1;
        if(fragmentsByKey.containsKey(currentTabKey)) {
            CardView fragment = fragmentsByKey.get(currentTabKey);
            curr = fragments.indexOf(fragment);
        }
        if (curr != -1) {
            // An absent key leaves curr at -1 and the pager where it is; false jumps without a
            // smooth scroll.
            viewPager.setCurrentItem(curr, false);
        }
    }

    /**
     * 重置当前Tab的开始时间
     */
    private void resetStartTime() {
        // Does nothing when the current key has no card.
        if(fragmentsByKey.containsKey(currentTabKey)) {
            CardView fragment = fragmentsByKey.get(currentTabKey);
            fragment.setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * 处理返回键逻辑
     * 双击退出应用，单次提示
     */
    private void handleBackPress() {
        long now = System.currentTimeMillis();
        // Presses at 10,000 and 11,500 ms differ by 1,500, which is not over 2,000, so the app
        // exits; presses at 10,000 and 12,500 differ by 2,500, so the toast shows again and the
        // window restarts.
        if (now - lastBackPressTime > 2000L) {
            Logger.show(R.string.d1);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            exitApp();
        }
    }

    /**
     * 退出应用：优先最小化回桌面
     */
    private void exitApp() {
        // moveTaskToBack returns false when the task cannot be moved back; only then is the
        // process ended.
        if (!moveTaskToBack(true)) {
            System.exit(0);
        }
    }

    private void refreshPages() {
        // View.post runs the block on the main thread after work already queued there, so the list
        // and adapter are changed on the UI thread.
        tabBar.post(new Runnable() {
            @Override
            public void run() {
                boolean isAdded = false;
                boolean needUpdate = false;
                if (!VerifyCodeSwitch.isEnabled()) {
                    isAdded = ensureGameTabs();
                } else {
                    needUpdate = removeGameTabs();
                }
                // The adapter is notified only when a card was actually added or removed.
                if(isAdded || needUpdate) {
                    pagerAdapter.notifyDataSetChanged();
                }
                // A removed page that was current hands over to record, as at a start with the
                // switch on.
                if (needUpdate && !fragmentsByKey.containsKey(currentTabKey)) {
                    overlayView.setVisibility(View.VISIBLE);
                    currentTabKey = RECORD_FRAGMENT_TAG;
                    tabBar.selectThirdTab();
                    switchToCurrentPage();
                    resetStartTime();
                    updateTabStates();
                }
            }
        });
    }

    /**
     * Appends the missing cards after record and mine and shows their tabs. It sets no start time
     * and does not change the current tab, and it returns true if either card was added.
     */
    private boolean ensureGameTabs() {
        boolean hasAdded = false;
        if (gameFragment == null) {
            gameFragment = new AdCard(this);
            fragments.add(gameFragment);//主页
            fragmentsByKey.put(GAME_FRAGMENT_TAG, gameFragment);
            tabBar.setHomeTabVisible(true);
            hasAdded = true;
        }

        if (makeMoneyFragment == null) {
            makeMoneyFragment = new ToolCard(this);
            fragments.add(makeMoneyFragment);//赚宝
            fragmentsByKey.put(MAKE_MONEY_FRAGMENT_TAG, makeMoneyFragment);
            tabBar.setSecondTabVisible(true);
            hasAdded = true;
        }

        return hasAdded;
    }

    /**
     * Each removed card gets onDestroy before it leaves the list, field and map, so the loop in
     * onDestroy never reaches it again. Returns true if either card was removed.
     */
    private boolean removeGameTabs() {
        boolean isChanged = false;
        if (gameFragment != null && fragments.contains(gameFragment)) {
            gameFragment.onDestroy();
            fragments.remove(gameFragment);//主页
            fragmentsByKey.remove(GAME_FRAGMENT_TAG);
            gameFragment = null;
            tabBar.setHomeTabVisible(false);
            isChanged = true;
        }

        if (makeMoneyFragment != null && fragments.contains(makeMoneyFragment)) {
            makeMoneyFragment.onDestroy();
            fragments.remove(makeMoneyFragment);//赚宝
            fragmentsByKey.remove(MAKE_MONEY_FRAGMENT_TAG);
            makeMoneyFragment = null;
            tabBar.setSecondTabVisible(false);
            isChanged = true;
        }

        return isChanged;
    }

    /**
     * getPageCode appends these to the simple class name, giving keys such as
     * "MainActivity_record".
     */
    private static final String RECORD_FRAGMENT_TAG = "_record";
    private static final String MAKE_MONEY_FRAGMENT_TAG = "_MakeMoney";
    private static final String MINE_FRAGMENT_TAG = "_Mine";
    private static final String GAME_FRAGMENT_TAG = "_Game";

    /**
     * 展示弹窗，确认时清除回调
     */
    private void showMakeMoneyDialog() {
        // Confirming clears the callback set on the dialog; cancelling leaves it in place.
        AddPlusDialog.show(this, new DialogCallback() {
            @Override
            public void onConfirm() {
                AddPlusDialog.setCallback(null);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 处理启动传参跳转（例如通过通知打开）
     * <p>
     * 仅在权限检查通过时才执行跳转。
     */
    private void handleLaunchIntent() {
        // Returns early while permissions are missing; the permission callbacks call this again
        // once they are granted. An intent_tag of 0, the default for an absent extra, means there
        // is nothing to open.
        if (!PermissionUtils.hasNoMissingPermissions(this)) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        int tag = intent.getIntExtra("intent_tag", 0);
        if (tag == 0) {
            return;
        }
        String url = intent.getStringExtra("intent_url");
        //启动页面
        PageRouter.openTarget(this, tag, url);
    }

    @Override
    protected long getPageStartTime() {
        // With no card for the key, the start time is now, so the measured span is about zero.
        if(fragmentsByKey.containsKey(currentTabKey)) {
            CardView fragment = fragmentsByKey.get(currentTabKey);
            return fragment.getStartTime();
        }

        return System.currentTimeMillis();
    }

    @Override
    protected String getPageCode() {
        // 主页当前Tab的页面编码
        return ActivityCodeMap.getActivityCode(this, getClass().getSimpleName() + currentTabKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Activity resume passes false, while tab switches pass true. The clock is then restarted,
        // so the next span counts from this return.
        if(fragmentsByKey.containsKey(currentTabKey)) {
            CardView f = fragmentsByKey.get(currentTabKey);
            f.onResume(false);
        }
        resetStartTime();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only the current card needs pausing; updateTabStates has already paused the others.
        if(fragmentsByKey.containsKey(currentTabKey)) {
            CardView f = fragmentsByKey.get(currentTabKey);
            f.onPause();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragmentsByKey.containsKey(currentTabKey)) {
                CardView fragment = fragmentsByKey.get(currentTabKey);
                if (fragment instanceof RecordCard) {
                    // On the record tab, if recordFragment.closeRecordPanel() returns true, the back
                    // press neither shows the toast nor exits.
                    if (recordFragment != null && recordFragment.closeRecordPanel()) {
                        return false;
                    }
                }
            }
            // Any back press that no record panel takes goes to the double-press check and is
            // reported unhandled; other keys go to the superclass.
            handleBackPress();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected boolean isFeatureEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cards removed by removeGameTabs were destroyed then and are no longer in the list, so
        // each card is destroyed once.
        for(CardView f :fragments) {
            f.onDestroy();
        }

        // 取消应用状态监听，释放Observable引用
        AppObservable.getInstance().deleteObserver(this);

        // 反注册应用更新，避免泄漏
        UpdateChecker.getInstance().unregister();

        // The step manager outlives this screen, so its listener is dropped here.
        GameStepManager.getInstance().setListener(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first loop stops at the first READ_PHONE_STATE entry and reports only if that entry
        // was granted.
        if (requestCode == 1000) {
            //处理权限申请后操作
            if (permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if ("android.permission.READ_PHONE_STATE".equals(permissions[i])) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED){
                            OaidReporter.report();
                            StatEventLogger.log("1");
                        }
                        break;
                    }
                }
            }
            boolean hasPermission = true;
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    // Location denials are ignored: permissions [READ_PHONE_STATE,
                    // ACCESS_FINE_LOCATION] with grants [GRANTED, DENIED] leave hasPermission
                    // true, leading to visitor login and the launch intent.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !("android.permission.ACCESS_FINE_LOCATION".equals(permissions[i]) || "android.permission.ACCESS_COARSE_LOCATION".equals(permissions[i]))) {
                        hasPermission = false;
                        break;
                    }

                }
            }
            if (!hasPermission) {
                PermissionManager.showPermissionDialog(this);
            } else {
                AutoLoginHelper.visitorLoginIfNeeded();
                handleLaunchIntent();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // Checks the permissions again rather than reading the result code, and replays the
            // launch intent only if all are present.
            boolean allGranted = PermissionManager.hasAllPermissions(this);
            if(allGranted) {
                handleLaunchIntent();
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Other arguments and unlisted types are ignored. Type 14 re-shows popups only in the
        // foreground, 23 rebuilds the pages, 20 toggles the extra icon from Boolean data, 25
        // updates the floating button, and 30 shows the home guide.
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                case 14:
                    if (!isInBackground()) {
                        PopupManager.getInstance().showPopups(this);
                    }
                    break;
                case 23:
                    refreshPages();
                    break;
                case 20:
                    if (event.getData() instanceof Boolean) {
                        boolean hasBoxReward = (boolean) event.getData();
                        tabBar.setExtraIconVisible(hasBoxReward);
                    }
                    break;
                case 25:
                    updateMakeMoneyVisibility();
                    break;
                case 30:
                    if (VerifyCodeSwitch.isEnabled()) {
                        break;
                    }
                    // The guide is shown only with the switch off and the make-money entry
                    // visible; posting defers it to a later main-thread pass.
                    if (tabBar.getLlMakeMoney().getVisibility() == View.VISIBLE) {
                        tabBar.post(new Runnable() {
                            @Override
                            public void run() {
                                GuideManager.getInstance().showHomeGuide(MainActivity.this, tabBar.getLlMakeMoney());
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void updateMakeMoneyVisibility() {
        // The floating button shows only when the config enables it and the switch is off, using
        // the configured icon URL; otherwise it is hidden.
        boolean availableMakeMoney = ActivityConfigManager.getInstance().getConfig().isMoneyPointEnabled();
        boolean verifyOn = VerifyCodeSwitch.isEnabled();
        if(availableMakeMoney && !verifyOn) {
            String text = ActivityConfigManager.getInstance().getConfig().getIconUrl();
            tabBar.showFloatingButton(text);
        }else {
            tabBar.hideFloatingButton();
        }
    }
}
