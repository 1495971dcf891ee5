/*
 * Has the same two callbacks as PeriodResultListener, but onResult also passes a tag string.
 */
package com.selritro.busniess.period.callback;

import com.selritro.busniess.period.bean.PeriodCycleInfo;

public interface PeriodTaggedListener {

    void onResult(PeriodCycleInfo periodCycleInfo, String tag);

    void onFinish();
}
