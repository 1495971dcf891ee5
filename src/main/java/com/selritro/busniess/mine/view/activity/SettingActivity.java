/*
 * Drives the settings screen. onCreate inflates the layout, binds the rows to this activity as
 * click listener, fills in the version text, logout state, cache size and reminder switch, then
 * reports a show event. Clicks pass through ClickGuard and then dispatch on the view id. Logout
 * and cache clearing first open an alert dialog, and its tag string tells the shared
 * dialogListener which action to run on the right button. Cache clearing removes a folder under
 * FileUtils' root dir, shared preferences and the news stream cache, then notifies AppObservable.
 * The calendar reminder state lives in the preference key key_calendar_reminder, which
 * refreshReminder reads and toggleReminder writes.
 */
package com.selritro.busniess.mine.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.business.UrlConstants;
import com.base.business.analytics.tracker.ActivityTracker;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.app.base.BaseActivity;
import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.app.observer.AppObservable;
import com.base.business.common.util.Logger;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.common.view.dialog.DialogUtils;
import com.base.business.update.manager.UpdateChecker;
import com.base.lib.common.utils.ClickGuard;
import com.base.lib.common.utils.FileUtils;
import com.base.lib.common.utils.SystemUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.nativeh5.launcher.NativeH5Launcher;
import com.selritro.busniess.news.newsstream.cache.NewsStreamCache;
import com.selritro.busniess.personalcenter.PersonalCenterActivity;
import com.selritro.common.calendar.CalendarHelper;
import com.selritro.common.calendar.CalendarPermission;
import com.selritro.common.view.widget.TitleBar;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private RelativeLayout personalRow;
    private RelativeLayout h5PrivacyRow;
    private RelativeLayout h5AgreementRow;
    private RelativeLayout feedbackRow;
    private RelativeLayout updateRow;
    private RelativeLayout clearCacheRow;
    private RelativeLayout reminderRow;
    private TextView versionText;
    private TextView cacheSizeText;
    private TextView labelText;
    private TextView logoutButton;
    private ImageView reminderSwitch;
    /**
     * Shared by both confirmation dialogs. The tag passed to createAlertDialog selects the action,
     * and a tag matching neither string does nothing. The left button has no action.
     */
    private DialogUtils.OnDialogClickListener dialogListener = new DialogUtils.OnDialogClickListener() {
        @Override
        public void onRightClick(String tag) {
            if ("dialog_from_clear_cache".equals(tag)) {
                clearCache();
                // Runs after clearCache so the shown size reflects the deleted folder. An empty or
                // missing folder shows blank text.
                refreshCacheSize();
                Logger.show(R.string.c9);
            }else if("dialog_from_exit_login".equals(tag)){
                logout();
            }
        }

        @Override
        public void onLeftClick(String tag) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views, and initViews must run
        // before initData, which writes into them.
        setContentView(R.layout.al);
        initViews();
        initData();
        trackEvent("", "entry", "", "show");
    }

    private void initViews() {
        titleBar = findViewById(R.id.m_);
        personalRow = findViewById(R.id.jt);
        h5PrivacyRow = findViewById(R.id.j2);
        h5AgreementRow = findViewById(R.id.iq);
        feedbackRow = findViewById(R.id.j3);
        updateRow = findViewById(R.id.j0);
        versionText = findViewById(R.id.mo);
        cacheSizeText = findViewById(R.id.mt);
        labelText = findViewById(R.id.oo);
        logoutButton = findViewById(R.id.n6);
        clearCacheRow = findViewById(R.id.j1);
        reminderRow = findViewById(R.id.iy);
        reminderSwitch = findViewById(R.id.ei);
        // The activity handles every row itself, and onClick tells them apart by view id. The
        // title bar's back button gets its own listener in initData instead.
        reminderSwitch.setOnClickListener(this);
        personalRow.setOnClickListener(this);
        h5PrivacyRow.setOnClickListener(this);
        h5AgreementRow.setOnClickListener(this);
        updateRow.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        clearCacheRow.setOnClickListener(this);
        feedbackRow.setOnClickListener(this);
    }

    private void initData() {
        titleBar.setTitelText(getString(R.string.hs));
        titleBar.setRightBtnTvShown(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // The version is b6 (the version name AppBootstrap sets); hc is the feedback contact copied below.
        String versionName = String.format(getString(R.string.at), getString(R.string.b6));
        versionText.setText(versionName);
        labelText.setText(getString(R.string.j6));
        // Logout is enabled only for a logged-in account that is not a guest. Both other cases
        // grey it out.
        if(ExtendedDeviceInfo.isLoggedIn()){
            if(AccountManager.getInstance(this).isGuest()){
                setLogoutEnabled(false);
            }else {
                setLogoutEnabled(true);
            }
        }else {
            setLogoutEnabled(false);
        }
        refreshCacheSize();
        refreshReminder();
    }

    /**
     * Fixes the third and fourth tracker arguments to "setting" and the literal string "null", not
     * a null reference. Callers supply the other four.
     */
    private void trackEvent(String entry,String page,String type,String extra){
        ActivityTracker.track(entry, page, "setting", "null", type, extra);
    }

    /**
     * setEnabled stops the click from reaching onClick. The two colour resources give the enabled
     * and disabled looks.
     */
    private void setLogoutEnabled(boolean enabled){
        logoutButton.setEnabled(enabled);
        if(enabled){
            logoutButton.setTextColor(getResources().getColor(R.color.go));
        }else {
            logoutButton.setTextColor(getResources().getColor(R.color.gp));
        }

    }


    @Override
    public void onClick(View v) {
        // Returns without action when ClickGuard.canClick() is false, before any tracking,
        // navigation or dialog.
        if (!ClickGuard.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ei:
                // Passes the state stored before the tap. toggleReminder writes its negation only
                // once the chosen path confirms, so the preference stays as it was if that path
                // never confirms.
                toggleReminder(PreferenceHelper.getBoolean2("key_calendar_reminder", false));
                break;
            case R.id.jt:
                PersonalCenterActivity.start(this);
                // The personal, privacy, agreement, feedback, update and clear-cache rows all
                // report the same ("", "entry", "null", "click") event, so tracking does not tell
                // them apart.
                SettingActivity.this.trackEvent("", "entry", "null", "click");

                break;
            case R.id.j2:
                NativeH5Launcher.openUrl(this, UrlConstants.PRIVACY_POLICY_URL);
                SettingActivity.this.trackEvent("", "entry", "null", "click");
                break;
            case R.id.iq:
                NativeH5Launcher.openUrl(this, UrlConstants.SERVICE_AGREEMENT_URL);
                SettingActivity.this.trackEvent("", "entry", "null", "click");
                break;
            case R.id.j3:
                SettingActivity.this.trackEvent("", "entry", "null", "click");
                // The toast shows only when the clipboard write reports success.
                if (SystemUtils.setClipboardText(activity, getString(R.string.hc))) {
                    Logger.show(R.string.ci);
                }
                break;
            case R.id.j0:
                UpdateChecker.getInstance().checkUpdate(SettingActivity.this, 1);
                SettingActivity.this.trackEvent("", "entry", "null", "click");
                break;
            case R.id.n6:
                // Logout is not performed here. It runs from dialogListener when this dialog's
                // right button is pressed.
                DialogUtils.createAlertDialog(this, getString(R.string.dv), "dialog_from_exit_login", dialogListener).show();
                SettingActivity.this.trackEvent("", "page", "null", "show");
                break;
            case R.id.j1:
                SettingActivity.this.trackEvent("", "entry", "null", "click");
                DialogUtils.createAlertDialog(this, getString(R.string.du), "dialog_from_clear_cache", dialogListener).show();
                break;
        }
    }

    /**
     * enabled is the state read before the tap. Each branch stores !enabled and refreshes the
     * switch only inside its own callback.
     */
    private void toggleReminder(boolean enabled) {
        if (enabled) {
            CalendarHelper.showPermissionDialog(this, new DialogUtils.OnDialogClickListener() {
                @Override
                public void onLeftClick(String tag) {
                    // When the stored value is true, the left button stores false only if the
                    // calendar permissions are held at that moment. Otherwise nothing is stored.
                    if (CalendarPermission.hasPermissions(SettingActivity.this, CalendarHelper.PERMISSIONS)) {
                        PreferenceHelper.putBoolean2("key_calendar_reminder", !enabled);
                        refreshReminder();
                    }
                }

                @Override
                public void onRightClick(String tag) {
                }
            });
        } else {
            CalendarHelper.deleteReminder(this, new CalendarPermission.Callback() {
                @Override
                public void onSuccess() {
                    // Runs only after deleteReminder reports success, and onFail leaves the
                    // preference and switch untouched. Example: stored false, deletion succeeds,
                    // the key becomes true, and refreshReminder then hides the row.
                    PreferenceHelper.putBoolean2("key_calendar_reminder", !enabled);
                    refreshReminder();
                    CalendarHelper.updateReminder(null);
                }

                @Override
                public void onFail() {

                }
            });
        }
    }

    private void refreshReminder() {
        // Logged-out users never see the row. When logged in with the key set, the switch image
        // changes and the row is also hidden, so the row stays visible only in the off state.
        if(!ExtendedDeviceInfo.isLoggedIn()){
            reminderRow.setVisibility(View.GONE);
        }else {
            if(PreferenceHelper.getBoolean2("key_calendar_reminder", false)){
                reminderSwitch.setImageResource(R.drawable.gj);
                reminderRow.setVisibility(View.GONE);
            }else {
                reminderSwitch.setImageResource(R.drawable.gi);
            }
        }
    }

    private void logout() {
        // finish closes settings right after AccountManager.logout returns.
        AccountManager.getInstance(this).logout();
        finish();
    }

    private void refreshCacheSize(){
        // Blank text covers both a missing root dir and a size of 0. Only a positive byte count
        // goes through formatSize.
        String content = "";
        File cacheDir = cacheDirectory();
        if(cacheDir != null){
            long size =  FileUtils.getFolderSize(cacheDir);
            if(size > 0){
                content = FileUtils.formatSize(size);
            }
        }
        cacheSizeText.setText(content);
    }

    private void clearCache(){
        File cacheDir = cacheDirectory();
        // The folder is deleted only when a root dir exists, but preferences and the news cache
        // are cleared either way.
        if(cacheDir != null){
            FileUtils.deleteFolder(cacheDir);
        }
        clearPreferences();
        clearNewsCache();
    }

    private File cacheDirectory(){
        // Returns null when FileUtils has no root dir, so every caller checks for null first.
        File dir = FileUtils.getRootDir();
        if(dir != null){
            dir = new File(dir, "txq_invite_code");
        }
        return dir;
    }

    private void clearPreferences(){
        FileUtils.clearSharedPreferences(this, "");
        FileUtils.clearSharedPreferences(this, "");
        // Observers are notified after the preferences are wiped. clearNewsCache sends its own
        // notification once the news cache is emptied.
        AppObservable.getInstance().notifyEvent(13);
    }
    private void clearNewsCache() {
        NewsStreamCache.getInstance().clearCache();
        AppObservable.getInstance().notifyEvent(29);
    }
}
