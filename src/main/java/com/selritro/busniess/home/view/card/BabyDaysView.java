/*
 * Card view that shows a baby-day summary and a height and weight range picked by the baby's
 * gender from LifeStagesManager. All data is bound once inside the constructor, so later changes
 * to the BabyDaysInfo or to the stored gender do not refresh the text; a new card has to be built.
 * The lifecycle overrides only forward to CardView.
 */
package com.selritro.busniess.home.view.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.lifestages.babymami.bean.BabyDaysInfo;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.lifestages.common.bean.LifeStagesInfo;
import com.selritro.busniess.main.view.card.CardView;

public class BabyDaysView extends CardView {

    private TextView summaryText;
    private TextView heightText;
    private TextView weightText;
    private BabyDaysInfo babyDaysInfo;

    public BabyDaysView(Context activity, BabyDaysInfo babyDaysInfo) {
        super(activity);
        // Must be assigned before initView runs, because initView reads it to fill the texts.
        this.babyDaysInfo = babyDaysInfo;
        initView(activity);
    }

    private void initView(Context activity) {
        View rootView = inflate(activity, R.layout.at, this);
        summaryText = rootView.findViewById(R.id.ot);
        heightText = rootView.findViewById(R.id.ov);
        weightText = rootView.findViewById(R.id.p4);

        // setData
        if (babyDaysInfo != null) {
            summaryText.setText(babyDaysInfo.getSummary());

            // Without stage info only the summary is filled; the height and weight views keep
            // whatever text the layout gives them.
            LifeStagesInfo stagesInfo = LifeStagesManager.getInstance().getStagesInfo();
            if (stagesInfo != null) {
                String babyGender = stagesInfo.getBaby_gender();

                // These stay empty when the chosen gender block is missing, which yields labels
                // such as "身高:cm".
                String h = "";
                String w = "";
                // Only a gender equal to GENDER_BOY takes the boy ranges. Any other value, null
                // included, takes the girl ranges. Calling equals on the constant keeps a null
                // gender from throwing.
                if (LifeStagesManager.GENDER_BOY.equals(babyGender)) {
                    // 男
                    BabyDaysInfo.Boy boy = babyDaysInfo.getBoy();
                    if (boy != null){
                        // Each bound is printed with one decimal in the default locale, so a
                        // minimum of 3.25 and a maximum of 4.5 become "3.3-4.5".
                        w = String.format("%.1f",boy.getMinw()) + "-" + String.format("%.1f",boy.getMaxw());
                        h =String.format("%.1f",boy.getMinh()) + "-" + String.format("%.1f",boy.getMaxh());
                    }
                } else {
                    BabyDaysInfo.Girl girl = babyDaysInfo.getGirl();
                    if (girl != null){
                        w = String.format("%.1f",girl.getMinw()) + "-" + String.format("%.1f",girl.getMaxw());
                        h = String.format("%.1f",girl.getMinh()) + "-" + String.format("%.1f",girl.getMaxh());
                    }
                }
                heightText.setText("身高:" + h + "cm");
                weightText.setText("体重:" + w + "kg");
            }
        }
    }

    @Override
    public void onResume(boolean dataChanged) {
        super.onResume(dataChanged);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * BabyDaysPagerAdapter reads this to build the page title.
     */
    public BabyDaysInfo getBabyDaysInfo() {
        return babyDaysInfo;
    }
}
