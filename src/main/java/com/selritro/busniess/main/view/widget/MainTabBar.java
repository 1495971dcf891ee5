/*
 * Builds a bottom bar of four tabs and a money button from one layout. selectTab moves the checked
 * icon and selected label color from the tab in currentTabId to the tapped one and reports it
 * through TabCallback; entering the home tab applies a theme chosen by the GameStepManager step,
 * and leaving it restores a default theme. After the first layout, a plain View is added to a
 * caller-supplied ViewGroup as a second tap area and the second tab's bounds go into tabBounds.
 * The moneyPointDot shows at creation unless the second tab was already opened that day.
 */
package com.selritro.busniess.main.view.widget;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.business.AppContext;
import com.base.business.common.storage.PreferenceHelper;
import com.base.lib.common.utils.TimeUtils;
import com.base.lib.common.utils.ViewUtils;
import com.base.lib.common.image.ImageLoader;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lipstick.game.GameStepManager;

public class MainTabBar extends LinearLayout {

    /**
     * Null until the first global layout runs updateLocationRect; then it holds a square as wide
     * as the second tab is tall, centered on that tab, with its top measured below the status bar.
     */
    public static RectF tabBounds;

    /**
     * 主导航 Tab 的 id
     */
    public static int homeTabId;

    /**
     * 第二个导航 Tab 的 id
     */
    public static int secondTabId;

    /**
     * 第三个导航 Tab 的 id
     */
    public static int thirdTabId;

    /**
     * 第四个导航 Tab 的 id
     */
    public static int fourthTabId;

    /**
     * Must be set through setTabClickCallback before a tab, the money icon or the floating view
     * can be tapped, since each click path calls it directly.
     */
    private TabCallback tabCallback;

    /**
     * Must be set before the first global layout, when attachFloatingView adds the floating view
     * to it with RelativeLayout parameters.
     */
    private ViewGroup outsideViewGroup;

    /**
     * Created on the first attach and reused after that; a later attach first removes it from its
     * old parent.
     */
    private View floatingView;

    private Context context;

    /**
     * 底部 TabBar 背景
     */
    private LinearLayout tabBarLayout;

    /**
     * 赚钱 按钮
     */
    private LinearLayout makeMoneyLayout;

    private RelativeLayout homeTab;

    private RelativeLayout secondTab;

    private RelativeLayout thirdTab;

    private RelativeLayout fourthTab;

    private MainTab homeIcon;

    private MainTab secondIcon;

    private MainTab thirdIcon;

    private MainTab fourthIcon;

    private TextView homeLabel;

    private TextView secondLabel;

    private TextView thirdLabel;

    private TextView fourthLabel;

    private ImageView moneyPointDot;

    private ImageView extraIcon;

    private ImageView makeMoneyIcon;

    /**
     * Both colors are 0 until applyConfigTheme or applyDefaultTheme runs; setupDefaultTab runs the
     * first of these during construction.
     */
    private int unselectedColor;

    private int selectedColor;

    /**
     * Layout id of the checked tab; resetTabState reads it to know which tab to clear, so it must
     * change whenever another tab is marked.
     */
    private int currentTabId;

    /**
     * Preference key for the time, in milliseconds, when the second tab was last opened.
     */
    private final String moneyPointKey = "MAKE_MONEY_POINT";

    public MainTabBar(Context context) {
        super(context);
        initView(context);
    }

    public MainTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainTabBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setTabClickCallback(TabCallback callback) {
        this.tabCallback = callback;
    }

    private void initView(Context context) {
        this.context = context;

        inflate(context, R.layout.dc, this);

        // Views must be found before the default tab and click listeners are set up, since both
        // use them.
        findViews();

        setupDefaultTab();
        bindClicks();

        updateMoneyPointDot();
    }

    private void findViews() {
        tabBarLayout = findViewById(R.id.gz);
        makeMoneyLayout = findViewById(R.id.go);

        homeIcon = findViewById(R.id.eu);
        secondIcon = findViewById(R.id.ez);
        thirdIcon = findViewById(R.id.fb);
        fourthIcon = findViewById(R.id.f0);

        homeLabel = findViewById(R.id.n7);
        secondLabel = findViewById(R.id.ne);
        thirdLabel = findViewById(R.id.nx);
        fourthLabel = findViewById(R.id.ng);

        homeTab = findViewById(R.id.j6);
        secondTab = findViewById(R.id.je);
        thirdTab = findViewById(R.id.jy);
        fourthTab = findViewById(R.id.ji);

        moneyPointDot = findViewById(R.id.cz);
        extraIcon = findViewById(R.id.f1);
        makeMoneyIcon = findViewById(R.id.d0);
    }

    private void setupDefaultTab() {
        // 设置默认选中首页
        applyHomeSelection();
        // No selectTab runs here, so the home icon is checked directly; currentTabId starts at the
        // home tab, so a first tap on home counts as a reselect and does nothing.
        homeIcon.setChecked(true);
        currentTabId = R.id.j6;

        // These ids are static, so they can be read without an instance; each new bar writes the
        // same values.
        homeTabId = R.id.j6;
        secondTabId = R.id.je;
        fourthTabId = R.id.ji;
        thirdTabId = R.id.jy;

        // The listener removes itself on its first call, so attachFloatingView and
        // updateLocationRect run once per bar, after sizes are known.
        final ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null) {
            observer.addOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * 布局完成后添加悬浮点击区域，并记录位置
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            ViewTreeObserver obs = getViewTreeObserver();
            if (obs != null) {
                // Platforms before Jelly Bean only have the older removal method.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeGlobalOnLayoutListener(this);
                } else {
                    obs.removeOnGlobalLayoutListener(this);
                }
            }
            attachFloatingView();
            updateLocationRect();
        }
    };

    /**
     * 切换到第三个 Tab，更新tab
     */
    public void selectThirdTab() {
        // Clears the current tab and marks the third one. It fires no callback and plays no
        // animation.
        resetTabState();

        thirdIcon.setChecked(true);
        thirdLabel.setTextColor(selectedColor);
        // If home was current, resetTabState has already switched to the default theme, so
        // selectedColor here is the default one.
        currentTabId = R.id.jy;
    }

    /**
     * 设置添加底部浮层视图
     *
     * @param outsideViewGroup
     */
    public void setOutsideViewGroup(ViewGroup outsideViewGroup) {
        this.outsideViewGroup = outsideViewGroup;
    }

    private void bindClicks() {
        TabClickListener clickListener = new TabClickListener();
        homeTab.setOnClickListener(clickListener);
        secondTab.setOnClickListener(clickListener);
        thirdTab.setOnClickListener(clickListener);
        fourthTab.setOnClickListener(clickListener);

        makeMoneyIcon.setOnClickListener(new FloatingClickListener());
    }

    /**
     * 停留首页时，设置配置点的样式
     */
    private void applyConfigTheme() {
        // Only steps "1", "2" and "3" change the background, the unselected color and the
        // unchecked icons; any other step keeps what was applied before, while selectedColor is
        // set every time. The checked icons and the home icon never change here.
        String currentStep = GameStepManager.getInstance().getStep();
        selectedColor = getResources().getColor(R.color.dt);

        if ("1".equals(currentStep)) {
            tabBarLayout.setBackgroundColor(getResources().getColor(R.color.dl));

            unselectedColor = getResources().getColor(R.color.dq);
            secondIcon.setIconRes(R.drawable.j3, R.drawable.iz);
            thirdIcon.setIconRes(R.drawable.jc, R.drawable.j9);
            fourthIcon.setIconRes(R.drawable.j8, R.drawable.j4);
        } else if ("2".equals(currentStep)) {
            tabBarLayout.setBackgroundResource(R.drawable.g9);

            unselectedColor = getResources().getColor(R.color.dr);
            secondIcon.setIconRes(R.drawable.j3, R.drawable.j0);
            thirdIcon.setIconRes(R.drawable.jc, R.drawable.j_);
            fourthIcon.setIconRes(R.drawable.j8, R.drawable.j5);
        } else if ("3".equals(currentStep)) {
            tabBarLayout.setBackgroundResource(R.drawable.g_);

            unselectedColor = getResources().getColor(R.color.ds);
            secondIcon.setIconRes(R.drawable.j3, R.drawable.j1);
            thirdIcon.setIconRes(R.drawable.jc, R.drawable.ja);
            fourthIcon.setIconRes(R.drawable.j8, R.drawable.j6);
        }
    }

    /**
     * 离开首页时， 设置配置点的样式
     */
    private void applyDefaultTheme() {
        tabBarLayout.setBackgroundColor(getResources().getColor(R.color.dk));

        // Both colors are replaced here, so labels colored after resetTabState leaves home use
        // these defaults.
        unselectedColor = getResources().getColor(R.color.du);
        selectedColor = getResources().getColor(R.color.dv);
        secondIcon.setIconRes(R.drawable.j3, R.drawable.j2);
        thirdIcon.setIconRes(R.drawable.jc, R.drawable.jb);
        fourthIcon.setIconRes(R.drawable.j8, R.drawable.j7);
    }

    /**
     * 设置第二个 Tab 的显示规则
     *
     * @param visible
     */
    public void setSecondTabVisible(boolean visible) {
        secondTab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置主导航Tab显示规则
     *
     * @param visible
     */
    public void setHomeTabVisible(boolean visible) {
        homeTab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置额外图标的显示规则
     *
     * @param visible
     */
    public void setExtraIconVisible(boolean visible) {
        extraIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新赚钱小红点的显示与隐藏
     */
    private void updateMoneyPointDot() {
        // The dot shows unless the stored time is today; with nothing stored the default 0 is
        // used, which is never today, so the dot shows.
        if (!TimeUtils.isToday(PreferenceHelper.getLong2(moneyPointKey, 0L))) {
            moneyPointDot.setVisibility(View.VISIBLE);
        } else {
            moneyPointDot.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏赚钱小红点，
     */
    private void hideMoneyPointDot() {
        moneyPointDot.setVisibility(View.GONE);

        // Storing the current time keeps the dot hidden when a bar is built again later that day.
        PreferenceHelper.putLong2(moneyPointKey, System.currentTimeMillis());
    }

    /**
     * Handles a tap on the tab with the given id. Example: with the second tab current, tapping
     * the fourth makes resetTabState uncheck the second icon, then the fourth icon is checked, its
     * label takes selectedColor, onFourthTabSelected fires and the icon scales.
     */
    public void selectTab(int tabId) {
        // 重复点击当前 Tab
        if (tabId == currentTabId) {
            // Reselecting the fourth tab fires onFourthTabReselected; reselecting any other tab
            // does nothing.
            if (currentTabId == R.id.ji) {
                tabCallback.onFourthTabReselected();
            }
            return;
        }

        resetTabState();

        switch (tabId) {
            case R.id.j6:
                // The theme comes first so the label colors set next use the home palette.
                applyConfigTheme();
                homeIcon.setChecked(true);
                homeLabel.setTextColor(selectedColor);
                secondLabel.setTextColor(unselectedColor);
                thirdLabel.setTextColor(unselectedColor);
                fourthLabel.setTextColor(unselectedColor);
                tabCallback.onHomeTabSelected();
                currentTabId = R.id.j6;
                homeIcon.playScaleAnimation();
                break;
            case R.id.je:
                secondIcon.setChecked(true);
                homeLabel.setTextColor(unselectedColor);
                secondLabel.setTextColor(selectedColor);
                thirdLabel.setTextColor(unselectedColor);
                fourthLabel.setTextColor(unselectedColor);
                tabCallback.onSecondTabSelected();
                currentTabId = R.id.je;
                secondIcon.playScaleAnimation();
                // Opening the second tab is what hides the dot and records the time.
                hideMoneyPointDot();
                break;
            case R.id.jy:
                thirdIcon.setChecked(true);
                homeLabel.setTextColor(unselectedColor);
                secondLabel.setTextColor(unselectedColor);
                thirdLabel.setTextColor(selectedColor);
                fourthLabel.setTextColor(unselectedColor);
                tabCallback.onThirdTabSelected();
                currentTabId = R.id.jy;
                thirdIcon.playScaleAnimation();
                break;
            case R.id.ji:
                fourthIcon.setChecked(true);
                homeLabel.setTextColor(unselectedColor);
                secondLabel.setTextColor(unselectedColor);
                thirdLabel.setTextColor(unselectedColor);
                fourthLabel.setTextColor(selectedColor);
                tabCallback.onFourthTabSelected();
                currentTabId = R.id.ji;
                fourthIcon.playScaleAnimation();
                break;
        }
    }

    /**
     * Clears only the tab in currentTabId and leaves currentTabId as it is for the caller to set;
     * leaving home also switches to the default theme before the label is colored.
     */
    private void resetTabState() {
        switch (currentTabId) {
            case R.id.j6:
                applyDefaultTheme();
                homeIcon.setChecked(false);
                homeLabel.setTextColor(unselectedColor);
                break;
            case R.id.je:
                secondIcon.setChecked(false);
                secondLabel.setTextColor(unselectedColor);
                break;
            case R.id.jy:
                thirdIcon.setChecked(false);
                thirdLabel.setTextColor(unselectedColor);
                break;
            case R.id.ji:
                fourthIcon.setChecked(false);
                fourthLabel.setTextColor(unselectedColor);
                break;
        }
    }

    /**
     * 配置点位置区域
     */
    public void updateLocationRect() {
        // Each call puts a new RectF in the static field, so anyone holding the old object keeps
        // the old bounds.
        tabBounds = new RectF();

        int[] location = new int[2];
        secondTab.getLocationOnScreen(location);
        int statusBarHeight = ViewUtils.getStatusBarHeight(AppContext.getContext());

        // Example: a second tab at screen x 100, 200 wide and 60 tall gives left 100 + 100 - 30 =
        // 170 and right 230; top is its screen y minus the status bar height, and bottom is top
        // plus 60.
        tabBounds.left = location[0] + secondTab.getWidth() / 2 - secondTab.getHeight() / 2;
        tabBounds.top = location[1] - statusBarHeight;
        tabBounds.right = tabBounds.left + secondTab.getHeight();
        tabBounds.bottom = tabBounds.top + secondTab.getHeight();
    }

    private void attachFloatingView() {
        int width = makeMoneyIcon.getWidth();
        // Example: an icon 90 tall on a bar 56 tall gives a view 34 tall and as wide as the icon.
        int height = makeMoneyIcon.getHeight() - getHeight();

        if (floatingView == null) {
            floatingView = new View(context);
        } else if (floatingView.getParent() != null) {
            ((ViewGroup) (floatingView.getParent())).removeView(floatingView);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        outsideViewGroup.addView(floatingView, layoutParams);

        // Taps here reach the same onFloatingClicked as taps on the money icon.
        floatingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                tabCallback.onFloatingClicked();
            }
        });
    }

    /**
     * 隐藏赚钱按钮，尝试隐藏悬浮窗口
     */
    public void hideFloatingButton() {
        makeMoneyIcon.setVisibility(View.GONE);
        // Before the first layout floatingView is null, so only the icon is hidden, and the view
        // is added visible later.
        if (floatingView != null) {
            floatingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示赚钱按钮, 尝试显示悬浮窗口
     */
    public void showFloatingButton(String logoIcon) {
        makeMoneyIcon.setVisibility(View.VISIBLE);
        // A null or empty URL falls back to the bundled drawable; otherwise ImageLoader loads the
        // image into the icon.
        if (!TextUtils.isEmpty(logoIcon)) {
            ImageLoader.load(context, makeMoneyIcon, logoIcon);
        } else {
            makeMoneyIcon.setImageResource(R.drawable.iw);
        }

        if (floatingView != null) {
            floatingView.setVisibility(View.VISIBLE);
        }
    }

    public LinearLayout getLlMakeMoney() {
        return makeMoneyLayout;
    }

    /**
     * Applies the home theme and label colors without checking the home icon, firing a callback or
     * changing currentTabId.
     */
    public void applyHomeSelection() {
        applyConfigTheme();
        homeLabel.setTextColor(selectedColor);
        secondLabel.setTextColor(unselectedColor);
        thirdLabel.setTextColor(unselectedColor);
        fourthLabel.setTextColor(unselectedColor);
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The tab layouts are the clicked views, so their ids are the tab ids selectTab
            // compares against.
            selectTab(v.getId());
        }
    }

    private class FloatingClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            tabCallback.onFloatingClicked();
        }
    }

    /**
     * Tab Bar 回调接口
     */
    public interface TabCallback {
        void onHomeTabSelected();

        void onSecondTabSelected();

        void onThirdTabSelected();

        void onFourthTabSelected();

        /**
         * Called only when the fourth tab is tapped while it is already current.
         */
        void onFourthTabReselected();

        /**
         * Called for taps on both the money icon and the floating view.
         */
        void onFloatingClicked();
    }
}
