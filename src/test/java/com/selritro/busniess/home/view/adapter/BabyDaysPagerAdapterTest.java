/*
 * Checks that BabyDaysLoader picks the 20-day file holding a requested day for a baby stage. The
 * test logs in and stores a girl born 2024-01-01 as the second stage. It then loads around day 45,
 * wraps each loaded day in a BabyDaysView, and checks the adapter's page title and the
 * height-range text for the girl.
 */
package com.selritro.busniess.home.view.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.qsmm.taxingqiu.R;
import com.selritro.busniess.home.view.card.BabyDaysView;
import com.selritro.busniess.lifestages.babymami.bean.BabyDaysInfo;
import com.selritro.busniess.lifestages.babymami.loader.BabyDaysLoader;
import com.selritro.busniess.lifestages.common.bean.LifeStagesInfo;
import com.selritro.busniess.lifestages.common.store.LifeStagesManager;
import com.selritro.busniess.period.PeriodTestAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BabyDaysPagerAdapterTest {

    private List<BabyDaysInfo> days;

    @Test
    public void babyDaysAreLoadedByFileAndPagedWithAgeAndGenderRanges() throws Exception {
        PeriodTestAccount.login();
        LifeStagesInfo stage = new LifeStagesInfo();
        stage.setStage(LifeStagesManager.STAGE_SECOND);
        stage.setBaby_birthday("20240101");
        stage.setBaby_gender(LifeStagesManager.GENDER_GIRL);
        LifeStagesManager.getInstance().setStagesInfo(stage);

        // day 45 lies in the third file of 20 days: days 41 to 60
        BabyDaysLoader.getInstance().load(0, 45, (type, list) -> days = list);
        // The loader's callback sets days; the wait ends once that happens.
        PeriodTestAccount.await(() -> days != null);
        assertEquals(20, days.size());
        // Files begin at days 1, 21 and 41, so this batch starts at "41".
        assertEquals("41", days.get(0).getDay());

        List<BabyDaysView> views = new ArrayList<>();
        for (BabyDaysInfo info : days) {
            views.add(new BabyDaysView(RuntimeEnvironment.getApplication(), info));
        }
        BabyDaysPagerAdapter adapter = new BabyDaysPagerAdapter(views);
        // day 45 after 2024-01-01 is 2024-02-15
        assertEquals("1个月14天", adapter.getPageTitle(4));
        BabyDaysInfo.Girl girl = days.get(4).getGirl();
        TextView height = views.get(4).findViewById(R.id.ov);
        // The expected text is built from the girl's own minimum and maximum with one decimal
        // place, so the view must format the range exactly this way.
        assertEquals(String.format("身高:%.1f-%.1fcm", girl.getMinh(), girl.getMaxh()), height.getText().toString());
    }
}
