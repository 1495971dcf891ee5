/*
 * Receives one computed PeriodCycleInfo through onResult and a completion signal through onFinish.
 */
package com.selritro.busniess.period.callback;

import com.selritro.busniess.period.bean.PeriodCycleInfo;

public interface PeriodResultListener {

    void onResult(PeriodCycleInfo periodCycleInfo);

    void onFinish();
}
