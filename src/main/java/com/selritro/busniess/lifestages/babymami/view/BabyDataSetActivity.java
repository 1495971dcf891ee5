/*
 * Form for the baby's birthday and gender that, on submit, switches the user's life stage to
 * STAGE_SECOND. Saved values from LifeStagesManager prefill the form; the picker dialog fills the
 * birthday through onSelect and the two gender views go through selectGender. Submit checks both
 * fields and then syncs the stage; only after the sync succeeds is the stored LifeStagesInfo
 * updated, the two app events sent and the page closed.
 */
package com.selritro.busniess.lifestages.babymami.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.business.app.base.BaseActivity;
import com.base.business.app.observer.AppObservable;
import com.base.business.common.util.Logger;
import com.base.lib.common.utils.TimeUtils;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lifestages.babymami.view.picker.BabyBirthdayPickerDialog;
import com.selritro.busniess.lifestages.common.bean.LifeStagesInfo;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.lifestages.common.widget.LifeStagesSelectView;
import com.selritro.common.view.widget.TitleBar;

/**
 * 宝宝资料：出生日期和性别，保存时切换到宝妈阶段
 */
public class BabyDataSetActivity extends BaseActivity implements View.OnClickListener,
        BabyBirthdayPickerDialog.OnSelectListener {

    private TextView birthdayText;
    private LifeStagesSelectView boyView;
    private LifeStagesSelectView girlView;
    private BabyBirthdayPickerDialog pickerDialog;

    /**
     * yyyy-MM-dd，与选择器的格式一致
     */
    private String birthday;
    /**
     * Holds GENDER_BOY or GENDER_GIRL once chosen; it stays null until then, which blocks submit.
     */
    private String gender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baby_data_set);
        TitleBar titleBar = findViewById(R.id.baby_title_bar);
        titleBar.setTitelText(getString(R.string.baby_data_title));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        birthdayText = findViewById(R.id.baby_birthday_text);
        boyView = findViewById(R.id.baby_gender_boy);
        girlView = findViewById(R.id.baby_gender_girl);
        findViewById(R.id.baby_birthday_row).setOnClickListener(this);
        findViewById(R.id.baby_submit).setOnClickListener(this);
        boyView.setOnClickListener(this);
        girlView.setOnClickListener(this);
        // One dialog is created per activity and reused for every opening, with this activity
        // receiving its selection.
        pickerDialog = new BabyBirthdayPickerDialog(this);
        pickerDialog.setOnSelectListener(this);

        LifeStagesInfo info = LifeStagesManager.getInstance().getStagesInfo();
        if (info != null && !TextUtils.isEmpty(info.getBaby_birthday())) {
            // Stored birthdays are yyyyMMdd and are reformatted for display and the picker, e.g.
            // 20240301 becomes 2024-03-01.
            birthday = TimeUtils.formatDate(TimeUtils.parseDate(info.getBaby_birthday(), "yyyyMMdd"));
            birthdayText.setText(birthday);
        }
        if (info != null) {
            // Empty or unknown stored gender values select nothing, since selectGender ignores
            // them.
            selectGender(info.getBaby_gender());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.baby_birthday_row:
                // The current birthday, null when none is set yet, is handed to the picker along
                // with type 1.
                pickerDialog.showWithType(1, birthday).show();
                break;
            case R.id.baby_gender_boy:
                selectGender(LifeStagesManager.GENDER_BOY);
                break;
            case R.id.baby_gender_girl:
                selectGender(LifeStagesManager.GENDER_GIRL);
                break;
            case R.id.baby_submit:
                submit();
                break;
        }
    }

    @Override
    public void onSelect(int type, String selected) {
        // submit later turns this text into yyyyMMdd by removing dashes, e.g. 2024-03-01 becomes
        // 20240301.
        birthday = selected;
        birthdayText.setText(selected);
    }

    private void selectGender(String value) {
        // Values other than the two constants leave both the field and the views unchanged.
        if (LifeStagesManager.GENDER_BOY.equals(value)) {
            gender = value;
            boyView.applySelected();
            girlView.applyUnselected();
        } else if (LifeStagesManager.GENDER_GIRL.equals(value)) {
            gender = value;
            girlView.applySelected();
            boyView.applyUnselected();
        }
    }

    private void submit() {
        // Both checks run before any network work; Logger.show reports the missing field and
        // nothing is saved.
        if (TextUtils.isEmpty(birthday)) {
            Logger.show("宝宝出生日期不能为空");
            return;
        }
        if (TextUtils.isEmpty(gender)) {
            Logger.show("宝宝性别不能为空");
            return;
        }
        // The stage is synced first and local data changes only in onSuccess, so when onSuccess is
        // not reached the stored stage and baby data stay as they were.
        LifeStagesManager.getInstance().syncStage(LifeStagesManager.STAGE_SECOND, new LifeStagesManager.SyncCallback() {
            @Override
            public void onSuccess() {
                LifeStagesInfo stagesInfo = LifeStagesManager.getInstance().getStagesInfo();
                // A new LifeStagesInfo is used when none is stored yet, so the first save also
                // works.
                LifeStagesInfo targetInfo = stagesInfo == null ? new LifeStagesInfo() : stagesInfo;
                targetInfo.setStage(LifeStagesManager.STAGE_SECOND);
                // Dashes are removed to store yyyyMMdd, the same form onCreate parses back.
                targetInfo.setBaby_birthday(birthday.replaceAll("-", ""));
                targetInfo.setBaby_gender(gender);
                LifeStagesManager.getInstance().setStagesInfo(targetInfo);
                // 26 切换阶段，27 重新加载宝宝日历
                AppObservable.getInstance().notifyEvent(26);
                // Both events go out after setStagesInfo, so listeners read the updated info.
                AppObservable.getInstance().notifyEvent(27);
                finish();
            }
        });
    }
}
