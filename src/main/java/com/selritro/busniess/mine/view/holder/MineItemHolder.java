package com.selritro.busniess.mine.view.holder;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.app.event.AppEvent;
import com.base.business.app.observer.AppObservable;
import com.base.business.common.util.Logger;
import com.base.business.common.view.widget.CircularWithBoxImage;
import com.base.business.analytics.report.EventReporter;
import com.base.lib.common.image.ImageLoader;
import com.base.lib.common.util.ActivityUtils;
import com.base.lib.common.utils.ClickGuard;
import com.base.lib.common.util.CommonUtils;
import com.base.lib.common.utils.SystemUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.selritro.busniess.message.cache.ReadMessageCache;
import com.selritro.busniess.message.view.activity.MessageActivity;
import com.selritro.busniess.mine.balance.BalanceFetcher;
import com.selritro.busniess.mine.view.activity.SettingActivity;
import com.selritro.busniess.nativeh5.launcher.NativeH5Launcher;
import com.selritro.busniess.personalcenter.PersonalCenterActivity;
import com.selritro.busniess.polling.verify.VerifyCodeSwitch;
import com.selritro.common.anim.AnimUtils;
import com.selritro.common.font.FontManager;

import java.util.Observable;
import java.util.Observer;

/**
 * Header card of the "mine" page. It shows account info, balance and entry rows, and re-reads
 * everything whenever refreshData runs or an AppEvent of type 19 arrives.
 */
public class MineItemHolder extends BaseMineViewHolder implements View.OnClickListener, Observer {
    private CircularWithBoxImage avatarImage;
    private TextView nicknameText;
    private TextView loginText;
    private RelativeLayout vipRow;
    private LinearLayout infoRow;
    private LinearLayout tagRow;
    private RelativeLayout walletRow;
    private RelativeLayout rechargeRow;
    private RelativeLayout settingRow;
    private RelativeLayout messageRow;
    private ImageView dotView;
    private ObjectAnimator animator;

    private TextView inviteCodeText;
    private TextView infoText;
    private TextView balanceText;
    private TextView pointsText;
    private BalanceFetcher model;

    private ImageView badgeLeft;
    private ImageView badgeRight;

    public static MineItemHolder create(LayoutInflater inflater, ViewGroup group) {
        View view = inflater.inflate(R.layout.cb, group, false);
        return new MineItemHolder(view);
    }

    /**
     * Order matters: refresh dereferences every bound view and uses context, so context and
     * bindViews must come first.
     */
    private MineItemHolder(View view) {
        super(view);
        context = view.getContext();
        model = new BalanceFetcher();
        bindViews();
        bindListeners();
        refresh();
        AppObservable.getInstance().addObserver(this);
    }

    private void bindViews() {
        nicknameText = itemView.findViewById(R.id.nc);
        loginText = itemView.findViewById(R.id.nw);
        avatarImage = itemView.findViewById(R.id.f_);
        infoRow = itemView.findViewById(R.id.gi);
        inviteCodeText = itemView.findViewById(R.id.nb);
        infoText = itemView.findViewById(R.id.n0);
        walletRow = itemView.findViewById(R.id.j7);
        rechargeRow = itemView.findViewById(R.id.jk);
        balanceText = itemView.findViewById(R.id.nh);
        pointsText = itemView.findViewById(R.id.n_);
        badgeLeft = itemView.findViewById(R.id.f2);
        badgeRight = itemView.findViewById(R.id.ep);
        vipRow = itemView.findViewById(R.id.j9);
        tagRow = itemView.findViewById(R.id.gt);
        settingRow = itemView.findViewById(R.id.jh);
        messageRow = itemView.findViewById(R.id.jg);
        dotView = itemView.findViewById(R.id.dg);

        // The initial dot state comes from the unread cache; later changes go through
        // setRedDotVisible.
        setRedDotVisible(ReadMessageCache.getInstance().getUnreadCount() > 0);

        // Only the two number fields get the custom font; with a null typeface they keep the
        // default one.
        Typeface typeface = FontManager.getInstance().getTypeface();
        if (typeface != null) {
            balanceText.setTypeface(typeface);
            pointsText.setTypeface(typeface);
        }
    }

    private void bindListeners() {
        nicknameText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        infoRow.setOnClickListener(this);
        infoText.setOnClickListener(this);
        walletRow.setOnClickListener(this);
        rechargeRow.setOnClickListener(this);
        vipRow.setOnClickListener(this);
        loginText.setOnClickListener(this);
        settingRow.setOnClickListener(this);
        messageRow.setOnClickListener(this);
    }

    /**
     * Sets each row's visibility from login and guest state, then the verify-code switch. The
     * switch block runs after the login branches, so its hiding of vipRow and infoRow wins.
     */
    private void refresh() {
        if (ExtendedDeviceInfo.isLoggedIn()) {
            AccountManager accountManager = AccountManager.getInstance(context);
            LoginInfo info = accountManager.getPreferredLoginInfo();
            // The nickname is passed through CommonUtils.truncate with a limit of 12 before
            // display.
            String nickname = CommonUtils.truncate(info.getNickname(), 12, true);
            nicknameText.setText(nickname);
            ImageLoader.load(context, avatarImage, info.getFigureurl(), R.drawable.it);

            // Guests get the login prompt instead of invite info and never see the VIP row.
            if (accountManager.isGuest()) {
                infoRow.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);
                loginText.setText(context.getString(R.string.df));
                vipRow.setVisibility(View.GONE);
            } else {
                loginText.setVisibility(View.GONE);
                if (accountManager.isHaveInvited()) {
                    vipRow.setVisibility(View.GONE);
                } else {
                    vipRow.setVisibility(View.VISIBLE);
                }

                // The invite row appears only with a non-empty code, and the text is
                // "<label>:<code>".
                String inviteCode = accountManager.getInviteCode();
                if (!TextUtils.isEmpty(inviteCode)) {
                    infoRow.setVisibility(View.VISIBLE);
                    inviteCodeText.setText(context.getString(R.string.dp) + ":" + inviteCode);
                    infoText.setVisibility(View.VISIBLE);
                } else {
                    infoRow.setVisibility(View.GONE);
                }
            }

            // The balance arrives through a callback. Two decimals are shown, so 3.1 becomes
            // "3.10". Both figures are also stored in HomePeriodManager.
            model.fetchBalance(new BalanceFetcher.BalanceCallback() {
                @Override
                public void onBalanceLoaded(double balance, int points) {
                    balanceText.setText(String.format("%.2f", balance));
                    pointsText.setText(String.valueOf(points));
                    HomePeriodManager.getInstance().setRewardMoney(balance);
                    HomePeriodManager.getInstance().setRewardCount(points);
                }
            });
            ReadMessageCache.getInstance().checkUnread();
        } else {
            nicknameText.setText(context.getString(R.string.df));
            avatarImage.setImageResource(R.drawable.jl);
            loginText.setVisibility(View.VISIBLE);
            loginText.setText(context.getString(R.string.ep));
            infoRow.setVisibility(View.GONE);
            vipRow.setVisibility(View.GONE);
            balanceText.setText(" - - ");
            pointsText.setText(" - - ");
            infoText.setVisibility(View.GONE);
        }

        // When the switch is on, the VIP, invite and tag rows are hidden and badgeRight replaces
        // badgeLeft, whatever the login state.
        if (VerifyCodeSwitch.isEnabled()) {
            vipRow.setVisibility(View.GONE);
            infoRow.setVisibility(View.GONE);
            tagRow.setVisibility(View.GONE);
            badgeLeft.setVisibility(View.GONE);
            badgeRight.setVisibility(View.VISIBLE);
        } else {
            tagRow.setVisibility(View.VISIBLE);
            badgeLeft.setVisibility(View.VISIBLE);
            badgeRight.setVisibility(View.GONE);
        }

        // Must run last, because it starts or stops the animation from vipRow's final visibility.
        updateVipAnimation();
    }

    /**
     * Only a logged-in non-guest reaches the personal center. Guests and logged-out users go to
     * login.
     */
    private void openProfile() {
        if (ExtendedDeviceInfo.isLoggedIn() && !AccountManager.getInstance(context).isGuest()) {
            ActivityUtils.startActivity(context, PersonalCenterActivity.class);
        } else {
            ActivityUtils.startActivity(context, LoginActivity.class);
        }
    }

    public void setRedDotVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the dot's space, so hiding it does not shift the
        // layout.
        dotView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private void logEvent(String actId, String source) {
        // The literal string "null" fills the target id when there is none.
        logEventWithTarget(actId, "null", source);
    }

    private void logEventWithTarget(String actId, String targetId, String source) {
        EventReporter.report(actId, "entry", "mine", "null", targetId, source);
    }

    @Override
    public void refreshData() {
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any navigation or reporting.
        if (!ClickGuard.canClick()) return;

        switch (v.getId()) {
            case R.id.f_:
                openProfile();
                // "1" for a logged-in non-guest and "0" otherwise. This is the same test
                // openProfile uses.
                String userStatus = ExtendedDeviceInfo.isLoggedIn() && !AccountManager.getInstance(context).isGuest() ? "1" : "0";
                logEventWithTarget("1031007", userStatus, "click");
                break;
            case R.id.j7:
                logEvent("1031002", "click");
                NativeH5Launcher.openWalletPage(context);
                break;
            case R.id.j9:
                NativeH5Launcher.openVipPage(context);
                logEvent("1031009", "click");
                break;
            case R.id.jg:
                ActivityUtils.startActivity(context, MessageActivity.class);
                break;
            case R.id.jh:
                logEvent("1031005", "click");
                ActivityUtils.startActivity(context, SettingActivity.class);
                break;
            case R.id.jk:
                logEvent("1031003", "click");
                NativeH5Launcher.openRechargePage(context);
                break;
            case R.id.n0:
                String inviteCode = AccountManager.getInstance(context).getInviteCode();
                // The toast appears only when the copy succeeds, but the event is reported either
                // way.
                if (SystemUtils.setClipboardText(context, inviteCode)) {
                    Logger.show(R.string.cj);
                }
                logEvent("1031008", "click");
                break;
            case R.id.nc:
            case R.id.nw:
                openProfile();
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            int eventId = ((AppEvent) arg).getType();
            if (eventId == 19) {
                refreshData();
            }
        }
    }

    // Runs the attention animation on the VIP row only while it is shown.
    private void updateVipAnimation() {
        if (vipRow.getVisibility() == View.VISIBLE) {
            // The animator is created once and reused. A running one is cancelled so each refresh
            // restarts it from the beginning.
            if (animator == null) {
                animator = AnimUtils.createAnimator(vipRow, 0.5F, 1.0F, 7.0F, 1000L);
            }
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator.start();
        } else if (animator != null) {
            AnimUtils.cancelAnimator(animator);
        }
    }
}
