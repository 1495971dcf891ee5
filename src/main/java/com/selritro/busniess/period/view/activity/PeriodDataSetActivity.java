/*
 * Screen for entering the period profile: birthday (shown as an age), cycle length, period days
 * and last start date, which it then submits. onCreate builds the views and asks PeriodBodyManager
 * for the stored profile. The load callback fills the rows and only then attaches the click
 * listeners, so rows cannot be tapped before it returns. Each row opens the shared
 * PeriodDatePickerDialog, and its onDateSelected writes the value back into the row text. submit
 * reads those texts back, validates them and sends them with hasBodyInfo. When submission
 * completes, the life-stage info is saved and app events are posted; launched with
 * key_is_update_stages, the stage is first synced to STAGE_FIRST and the home page is opened.
 */
package com.selritro.busniess.period.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.business.app.base.BaseActivity;
import com.base.business.app.observer.AppObservable;
import com.base.business.common.util.Logger;
import com.base.lib.common.utils.TimeUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lifestages.common.bean.LifeStagesInfo;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.period.api.PeriodBodyManager;
import com.selritro.busniess.period.bean.PeriodBodyInfo;
import com.selritro.busniess.period.view.dialog.PeriodDatePickerDialog;
import com.selritro.common.router.PageRouter;
import com.selritro.common.view.widget.TitleBar;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PeriodDataSetActivity extends BaseActivity implements View.OnClickListener,
        PeriodBodyManager.BodyInfoCallback, PeriodBodyManager.SubmitCallback,
        PeriodDatePickerDialog.OnDateSelectListener {

    /**
     * One manager serves both the initial fetch and the submit, and this activity is the callback
     * for both.
     */
    private PeriodBodyManager bodyManager = new PeriodBodyManager();

    private TitleBar titleBar;
    private LinearLayout birthdayLayout, phyCycleLayout, mensesCycleLayout, lastStDateLayout;
    private TextView submitView, ageText, phyCycleText, mensesText, lastStDateText;

    /**
     * The birthday row shows only an age, so the picked date is kept here. It is the initial value
     * handed to the picker, and submit strips its dashes for the payload.
     */
    private String birthday;
    /**
     * Set to true only when the loaded record has status "1". submitPeriodData receives it, so it
     * can tell whether a record already exists.
     */
    private boolean hasBodyInfo = false;
    private PeriodDatePickerDialog datePickerDialog;
    /**
     * Read from the launching intent, and false when the extra is missing. It chooses the branch
     * in onSubmitted.
     */
    private boolean isUpdateStages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);
        initViews();
        // initData must run after initViews because it uses titleBar and lastStDateLayout, and the
        // fetch it starts ends by binding clicks on those views.
        initData();
    }

    private void initViews() {
        titleBar = findViewById(R.id.m_);
        birthdayLayout = findViewById(R.id.ir);
        phyCycleLayout = findViewById(R.id.jp);
        mensesCycleLayout = findViewById(R.id.jr);
        lastStDateLayout = findViewById(R.id.jq);
        submitView = findViewById(R.id.mr);
        ageText = findViewById(R.id.oq);
        phyCycleText = findViewById(R.id.ox);
        mensesText = findViewById(R.id.oy);
        lastStDateText = findViewById(R.id.oz);
        datePickerDialog = new PeriodDatePickerDialog(this);
    }

    private void bindClicks() {
        submitView.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        phyCycleLayout.setOnClickListener(this);
        mensesCycleLayout.setOnClickListener(this);
        lastStDateLayout.setOnClickListener(this);
        datePickerDialog.setOnDateSelectListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without an intent the flag keeps its default of false, so the plain save path is used.
        if (intent != null){
            isUpdateStages = intent.getBooleanExtra("key_is_update_stages", false);
        }
        // 初始化标题栏
        titleBar.setTitelText(getString(R.string.g8));
        titleBar.setRightDividerVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // 初始化最近一次月经开始时间
        lastStDateLayout.setVisibility(View.GONE);
        // 请求经期数据
        bodyManager.fetchBodyInfo(this);
    }

    @Override
    public void onBodyInfoLoaded(PeriodBodyInfo info) {
        // Status "1" means a stored profile exists, so its values fill the rows and the last-start
        // row stays hidden. Any other status leaves the rows empty and shows the last-start row so
        // the user can enter that date.
        if ("1".equals(info.getBodyInfoStatus())) {
            String lastStDate = info.getLastStDate();
            String mensesCycle = info.getMensesCycle();
            String phyCycle = info.getPhyCycle();
            String birthday = info.getBirthday();

            // Dates arrive as yyyyMMdd strings and are turned into the display form by
            // TimeUtils.formatDate. Submit later reverses this by removing the dashes.
            String lastStDateDesc = TimeUtils.formatDate(TimeUtils.parseDate(lastStDate, "yyyyMMdd"));
            lastStDateText.setText(lastStDateDesc);
            Date birthdayParse = TimeUtils.parseDate(birthday, "yyyyMMdd");
            this.birthday = TimeUtils.formatDate(birthdayParse);
            int age = TimeUtils.getAge(birthdayParse);
            // A non-positive age leaves the row blank instead of showing "0".
            ageText.setText(age > 0 ? age + "" : "");
            phyCycleText.setText(phyCycle);
            mensesText.setText(mensesCycle);
            hasBodyInfo = true;
        } else {
            hasBodyInfo = false;
            lastStDateLayout.setVisibility(View.VISIBLE);
        }
        // Clicks are bound on both branches, and only here. Until the load callback arrives, the
        // rows and the submit button do nothing.
        bindClicks();
    }

    @Override
    public void onSubmitted() {
        if (isUpdateStages) {
            // Only the success callback is handled. The screen finishes and the home page opens
            // only after the stage sync reports success.
            LifeStagesManager.getInstance().syncStage(LifeStagesManager.STAGE_FIRST, new LifeStagesManager.SyncCallback() {
                @Override
                public void onSuccess() {
                    // The stage info is saved before the events are posted, so the stored info is
                    // already updated when they fire.
                    saveStages(true);
                    AppObservable.getInstance().notifyEvent(26);
                    AppObservable.getInstance().notifyEvent(21);
                    finish();
                    PageRouter.openHome(PeriodDataSetActivity.this);
                }
            });
        } else {
            // On this path the existing stage is left unchanged, and only the period duration is
            // refreshed.
            saveStages(false);
            AppObservable.getInstance().notifyEvent(21);
            finish();
        }
    }

    @Override
    public void onDateSelected(int type, String selectValue) {
        switch (type){
            case 1:
                // The birthday arrives as year-month-day joined by "-". It is re-formatted and
                // stored in the birthday field, and the age is shown even when it is zero, unlike
                // the load path.
                Date birthdayParse = TimeUtils.parseDate(selectValue);
                birthday = TimeUtils.formatDate(birthdayParse);
                int age = TimeUtils.getAge(birthdayParse);
                ageText.setText(age + "");
                break;
            case 2:
                phyCycleText.setText(selectValue);
                break;
            case 3:
                mensesText.setText(selectValue);
                break;
            case 4:
                lastStDateText.setText(selectValue);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each row opens the same dialog with the matching type and the row's current value, so
        // the wheel starts on what is shown. The birthday row passes the stored date, not the age
        // text.
        switch (v.getId()) {
            case R.id.mr:
                submit();
                break;
            case R.id.ir:
                datePickerDialog.setDateType(PeriodDatePickerDialog.DATE_TYPE_BIRTHDAY, birthday)
                        .show();
                break;
            case R.id.jp:
                datePickerDialog.setDateType(PeriodDatePickerDialog.DATE_TYPE_PHYCYCLE, phyCycleText.getText().toString())
                        .show();
                break;
            case R.id.jr:
                datePickerDialog.setDateType(PeriodDatePickerDialog.DATE_TYPE_MENSES, mensesText.getText().toString())
                        .show();
                break;
            case R.id.jq:
                datePickerDialog.setDateType(PeriodDatePickerDialog.DATE_TYPE_LAST_ST_DATE, lastStDateText.getText().toString())
                        .show();
                break;
        }
    }

    // 提交姨妈信息
    private void submit() {
        Map<String, String> params = new HashMap<>();
        String phyCycleDesc = phyCycleText.getText().toString();
        String mensesDesc = mensesText.getText().toString();
        String lastStDateDesc = lastStDateText.getText().toString();
        String birthdayFormatted = "";
        String phyCycle = "";
        String menses = "";
        // Removing the dashes turns the displayed date back into the yyyyMMdd form that
        // onBodyInfoLoaded parses.
        String lastStDate = lastStDateDesc.replaceAll("-", "");

        if (!TextUtils.isEmpty(birthday)) {
            birthdayFormatted = birthday.replaceAll("-", "");
        }

        if (!TextUtils.isEmpty(phyCycleDesc)) {
            phyCycle = phyCycleDesc;
        }

        if (!TextUtils.isEmpty(mensesDesc)) {
            menses = mensesDesc;
        }

        // The fields are checked in a fixed order: birthday, cycle, period days, last start date.
        // The first empty one shows its message and stops, so nothing is sent.
        if (TextUtils.isEmpty(birthdayFormatted)){
            Logger.show("年龄不能为空");
            return;
        }

        if (TextUtils.isEmpty(phyCycle)){
            Logger.show("生理周期不能为空");
            return;
        }

        if (TextUtils.isEmpty(menses)){
            Logger.show("月经天数不能为空");
            return;
        }

        if (TextUtils.isEmpty(lastStDate)){
            Logger.show("最近一次月经开始日期不能为空");
            return;
        }

        params.put("birthday", birthdayFormatted);
        params.put("phyCycle", phyCycle);
        params.put("mensesCycle", menses);
        params.put("lastStDate", lastStDate);

        // hasBodyInfo goes along with the values, and onSubmitted is called back on completion.
        bodyManager.submitPeriodData(params, this, hasBodyInfo);
    }

    /**
     * Reuses the current LifeStagesInfo, or creates one if none exists. Only when update is true
     * is the stage forced to STAGE_FIRST. Menses_duration is filled from the menses days row
     * (mensesText).
     */
    private void saveStages(boolean update){
        LifeStagesInfo stagesInfo = LifeStagesManager.getInstance().getStagesInfo();
        LifeStagesInfo targetInfo;
        if (stagesInfo == null){
            targetInfo = new LifeStagesInfo();
        }else {
            targetInfo = stagesInfo;
        }
        if (update){
            targetInfo.setStage(LifeStagesManager.STAGE_FIRST);
        }
        // The duration comes from the period-days row, which holds either the loaded mensesCycle
        // or the last picked value.
        targetInfo.setMenses_duration(mensesText.getText().toString());
        // The info is written back even when it is the same object that was fetched, so a newly
        // created one is also stored.
        LifeStagesManager.getInstance().setStagesInfo(targetInfo);
    }

}
