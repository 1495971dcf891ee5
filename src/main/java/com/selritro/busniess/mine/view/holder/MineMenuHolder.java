/*
 * Runs a fixed menu of rows (baby data, period data, login, help, life stages) and a stage label,
 * sending each tap to an activity or a web page based on login state. At construction the holder
 * registers with the app-wide AppObservable and answers two event types by refreshing either the
 * stage rows or the login and help rows. onDestroy must be called to unregister it. Row visibility
 * comes from three sources: the verify-code switch, the stored life-stage info and login status.
 * Each is read through a static getter every time it is needed rather than kept here.
 */
package com.selritro.busniess.mine.view.holder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.business.UrlConstants;
import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.app.event.AppEvent;
import com.base.business.app.observer.AppObservable;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.lib.common.util.ActivityUtils;
import com.base.lib.common.utils.ClickGuard;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lifestages.LifeStagesChooseActivity;
import com.selritro.busniess.lifestages.babymami.view.BabyDataSetActivity;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.lifestages.common.bean.LifeStagesInfo;
import com.selritro.busniess.login.view.activity.LoginActivity;
import com.selritro.busniess.nativeh5.launcher.NativeH5Launcher;
import com.selritro.busniess.period.view.activity.PeriodDataSetActivity;
import com.selritro.busniess.polling.verify.VerifyCodeSwitch;

import java.util.Observable;
import java.util.Observer;

public class MineMenuHolder extends BaseMineViewHolder implements View.OnClickListener, Observer {

    private RelativeLayout babyLayout;
    private RelativeLayout loginLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout periodLayout;
    private RelativeLayout lifeStagesLayout;
    private TextView stageLabel;

    public static MineMenuHolder create(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.ca, parent, false);
        return new MineMenuHolder(itemView);
    }

    private MineMenuHolder(View itemView) {
        super(itemView);
        // context is set here from the item view so that onClick, which opens activities with it,
        // has a Context without depending on bind.
        context = itemView.getContext();
        initViews();
        bindClickListeners();
        // The singleton keeps a reference to this holder until onDestroy removes it; until then
        // the holder and its views stay reachable and keep receiving updates.
        AppObservable.getInstance().addObserver(this);
    }

    private void initViews() {
        babyLayout = itemView.findViewById(R.id.is);
        loginLayout = itemView.findViewById(R.id.jb);
        helpLayout = itemView.findViewById(R.id.j_);
        periodLayout = itemView.findViewById(R.id.js);
        lifeStagesLayout = itemView.findViewById(R.id.k0);
        stageLabel = itemView.findViewById(R.id.p1);

        // Initial state is applied at construction; later changes arrive through update and
        // onRefresh.
        updateEntryVisibility();
        updateStageLabel();
    }

    private void bindClickListeners() {
        babyLayout.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        periodLayout.setOnClickListener(this);
        lifeStagesLayout.setOnClickListener(this);
    }

    private void updateEntryVisibility() {
        // The help and login rows always share one visibility, read from the switch each time this
        // runs.
        if (VerifyCodeSwitch.isEnabled()) {
            helpLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
        } else {
            helpLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        updateStageLabel();
    }


    private void updateStageLabel() {
        // Logged in with a known stage, the first stage shows only the period row and the second
        // only the baby row, each with its own label. A null info or any other stage leaves the
        // rows and the label unchanged. Logged out hides the baby row and clears the label but
        // leaves the period row's visibility as it was.
        if (ExtendedDeviceInfo.isLoggedIn()) {
            LifeStagesInfo stageInfo = LifeStagesManager.getInstance().getStagesInfo();
            if (stageInfo != null) {
                String stage = stageInfo.getStage();
                if (LifeStagesManager.STAGE_FIRST.equals(stage)) {
                    babyLayout.setVisibility(View.GONE);
                    periodLayout.setVisibility(View.VISIBLE);
                    stageLabel.setText("只记经期");
                } else if (LifeStagesManager.STAGE_SECOND.equals(stage)) {
                    babyLayout.setVisibility(View.VISIBLE);
                    periodLayout.setVisibility(View.GONE);
                    stageLabel.setText("我是宝妈");
                }
            }
        } else {
            babyLayout.setVisibility(View.GONE);
            stageLabel.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        // When ClickGuard refuses the tap, no event is tracked and nothing opens.
        if (!ClickGuard.canClick()) {
            return;
        }

        // Each case tracks its own event id before routing; the baby, period and life-stage rows
        // send logged-out users to LoginActivity instead of their target.
        switch (view.getId()) {
            case R.id.is:
                trackClick("1031012");
                if (ExtendedDeviceInfo.isLoggedIn()) {
                    ActivityUtils.startActivity(context, BabyDataSetActivity.class);
                } else {
                    ActivityUtils.startActivity(context, LoginActivity.class);
                }
                break;
            case R.id.js:
                trackClick("1031004");
                if (ExtendedDeviceInfo.isLoggedIn()) {
                    ActivityUtils.startActivity(context, PeriodDataSetActivity.class);
                } else {
                    ActivityUtils.startActivity(context, LoginActivity.class);
                }
                break;
            case R.id.jb:
                trackClick("1031013");
                // Logged-out users, and anyone whose tourist flag is not exactly "0" (null
                // included), go to LoginActivity with login_from 1 and the control page url in the
                // bundle. Only a logged-in user with flag "0" opens the page directly.
                if (!ExtendedDeviceInfo.isLoggedIn() || !"0".equals(ExtendedDeviceInfo.getTouristFlag())) {
                    Bundle params = new Bundle();
                    params.putInt("login_from", 1);
                    params.putString("url", UrlConstants.CONTROL_PAGE_URL);
                    ActivityUtils.startActivity(context, LoginActivity.class, params);
                } else {
                    NativeH5Launcher.openUrl(context, UrlConstants.CONTROL_PAGE_URL);
                }
                break;
            case R.id.j_:
                trackClick("1031010");
                NativeH5Launcher.openHelpPage(context);
                break;
            case R.id.k0:
                trackClick("1031011");
                if (ExtendedDeviceInfo.isLoggedIn()) {
                    ActivityUtils.startActivity(context, LifeStagesChooseActivity.class);
                } else {
                    ActivityUtils.startActivity(context, LoginActivity.class);
                }
                break;
        }
    }

    private void trackClick(String eventId) {
        // All menu clicks share the same category and action strings; only the event id differs,
        // and the two middle slots carry the literal text "null".
        ActivityTracker.track(eventId, "entry", "mine", "null", "null", "click");
    }

    @Override
    public void update(Observable o, Object arg) {
        // Arguments that are not AppEvent, and event types other than the two below, are ignored.
        if (arg instanceof AppEvent) {
            int eventId = ((AppEvent) arg).getType();
            switch (eventId) {
                case 26:
                    updateStageLabel();
                    break;
                case 19:
                    updateEntryVisibility();
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in the constructor; after this call the holder no longer
        // reacts to app events.
        AppObservable.getInstance().deleteObserver(this);
    }
}
