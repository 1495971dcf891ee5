/*
 * Lets the user pick one of two life stages shown as selectable views. On open it highlights the
 * stage LifeStagesManager currently holds, with the period view chosen for anything other than
 * STAGE_SECOND. A tap moves the highlight, opens that stage's data page with key_is_update_stages
 * set to true, and closes this screen; no stage is changed here.
 */
package com.selritro.busniess.lifestages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.business.app.base.BaseActivity;
import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lifestages.babymami.view.BabyDataSetActivity;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.lifestages.common.widget.LifeStagesSelectView;
import com.selritro.busniess.period.view.activity.PeriodDataSetActivity;
import com.selritro.common.view.widget.TitleBar;

/**
 * 生命阶段选择：选中的阶段进入对应的资料设置页，设置提交后再切换阶段
 */
public class LifeStagesChooseActivity extends BaseActivity implements View.OnClickListener {

    private LifeStagesSelectView periodView;
    private LifeStagesSelectView babyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_stages_choose);
        TitleBar titleBar = findViewById(R.id.life_stages_title_bar);
        titleBar.setTitelText(getString(R.string.life_stages_title));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        periodView = findViewById(R.id.life_stages_period);
        babyView = findViewById(R.id.life_stages_baby);
        periodView.setOnClickListener(this);
        babyView.setOnClickListener(this);
        // Calling equals on the constant keeps a null current stage from throwing; null or any
        // other value selects the period view.
        if (LifeStagesManager.STAGE_SECOND.equals(LifeStagesManager.getInstance().getCurrentStage())) {
            babyView.applySelected();
        } else {
            periodView.applySelected();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch sets both views, so exactly one of them shows as selected.
        if (v.getId() == R.id.life_stages_period) {
            periodView.applySelected();
            babyView.applyUnselected();
            openDataSet(PeriodDataSetActivity.class);
        } else if (v.getId() == R.id.life_stages_baby) {
            babyView.applySelected();
            periodView.applyUnselected();
            openDataSet(BabyDataSetActivity.class);
        }
    }

    private void openDataSet(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        // Every data page opened from here carries this flag as true.
        intent.putExtra("key_is_update_stages", true);
        startActivity(intent);
        // This screen closes right after starting the data page, so backing out of that page does
        // not return here.
        finish();
    }
}
