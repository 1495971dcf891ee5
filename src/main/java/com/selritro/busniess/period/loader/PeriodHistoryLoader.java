/*
 * Assembles period data for screens from three sources: the server history, the local
 * HomePeriodManager cache and the latest-record endpoint. loadPeriodHistory tries these sources in
 * that order and stops at the first that yields records. It keeps the history reply's menses
 * settings in every case. loadCurrentPeriod reads today's entry from the cache and asks the
 * manager to refresh only when nothing is cached. periodStateCode maps a day's date type to a
 * small integer state.
 */
package com.selritro.busniess.period.loader;

import com.selritro.busniess.home.HomePeriodManager;
import com.selritro.busniess.period.api.PeriodInfoLoader;
import com.selritro.busniess.period.api.PeriodRecordApi;
import com.selritro.busniess.period.bean.PeriodCycleInfo;
import com.selritro.busniess.period.bean.PeriodDayInfo;
import com.selritro.busniess.period.bean.PeriodSummary;
import com.selritro.busniess.period.callback.PeriodResultListener;
import com.selritro.busniess.period.callback.PeriodTaggedListener;

import java.util.ArrayList;
import java.util.List;

public class PeriodHistoryLoader {

    /**
     * onNoPeriodData covers both the case where no data exists and the case where loading failed.
     */
    public interface HomeCallback {
        void onPeriodLoaded(PeriodDayInfo summary);

        void onNoPeriodData();
    }

    /**
     * A null listener returns at once, so no request is made.
     */
    public static void loadPeriodHistory(final PeriodResultListener listener) {
        if (listener == null)
            return;
        PeriodRecordApi.loadMensesHistory(new PeriodResultListener() {
            @Override
            public void onResult(final PeriodCycleInfo result) {
                List<PeriodCycleInfo.CycleItem> items = result.getItems();
                // A non-empty server history is passed through unchanged.
                if (items != null && items.size() > 0) {
                    listener.onResult(result);
                } else {
                    List<PeriodCycleInfo.CycleItem> localList = HomePeriodManager.getInstance().getPeriodRecords();
                    if (localList != null && localList.size() > 0) {
                        // Each cached item is passed through copy() into a new list, so the result
                        // does not share the manager's own list.
                        List<PeriodCycleInfo.CycleItem> copy = new ArrayList<>();
                        for (PeriodCycleInfo.CycleItem item : localList) {
                            copy.add(item.copy());
                        }
                        result.setItems(copy);
                        listener.onResult(result);
                    } else {
                        // Last fallback: the latest-record items replace the history's items,
                        // while the menses settings from the history reply are kept.
                        PeriodInfoLoader.loadPeriodInfo(new PeriodTaggedListener() {
                            @Override
                            public void onResult(PeriodCycleInfo taggedData, String response) {
                                result.setItems(taggedData.getItems());
                                listener.onResult(result);
                            }

                            @Override
                            public void onFinish() {
                                // If the latest-record lookup also fails, the caller only gets
                                // onFinish.
                                listener.onFinish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFinish() {
                // When the history request itself fails, no fallback is tried.
                listener.onFinish();
            }
        });
    }

    public static void loadCurrentPeriod(final HomeCallback callback) {
        if (callback == null)
            return;
        // A cached entry for today is returned synchronously, with no network call.
        PeriodDayInfo dayInfo = HomePeriodManager.getInstance().getTodayPeriod();
        if (dayInfo != null) {
            callback.onPeriodLoaded(dayInfo);
        } else {
            HomePeriodManager.getInstance().refresh(false, new HomePeriodManager.PeriodCallback() {
                @Override
                public void onPeriodLoaded(PeriodSummary summary) {
                    // The manager is read again after the refresh, because the callback reports a
                    // summary rather than today's entry; if it is still null, the caller gets
                    // onNoPeriodData.
                    PeriodDayInfo dayInfo = HomePeriodManager.getInstance().getTodayPeriod();
                    if (dayInfo == null) {
                        callback.onNoPeriodData();
                    } else {
                        callback.onPeriodLoaded(dayInfo);
                    }
                }

                @Override
                public void onNoPeriod() {
                    callback.onNoPeriodData();
                }

                @Override
                public void onError() {
                    // Errors are reported the same way as having no period, so callers cannot tell
                    // the two apart.
                    callback.onNoPeriodData();
                }
            });
        }
    }

    /**
     * Traced mapping: null gives 0; dateType 1 gives 1; 2 or 3 gives 4; 4 gives 3, or 2 when
     * getSafePhase() is 2; any other dateType gives 0.
     */
    public static int periodStateCode(PeriodDayInfo dayInfo) {
        int state = 0;
        if (dayInfo == null)
            return state;
        int dateType = dayInfo.getDateType();
        if (dateType == 1) {
            state = 1;
        } else if (dateType == 2 || dateType == 3) {
            state = 4;
        } else if (dateType == 4) {
            state = 3;
            if (dayInfo.getSafePhase() == 2)
                state = 2;
        }
        return state;
    }
}
