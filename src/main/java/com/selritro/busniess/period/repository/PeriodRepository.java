/*
 * Turns the period history loader's PeriodCycleInfo into the old calendar's PeriodData and reports
 * it through LoadCallback. UpdatePeriodCallback adapts PeriodRecordApi record results into
 * period-item callbacks. Both paths share toPeriodItem, which copies the dates and id and adds the
 * lengths only when cycle info is given.
 */
package com.selritro.busniess.period.repository;

import com.selritro.busniess.period.api.PeriodRecordApi;
import com.selritro.busniess.period.bean.PeriodCycleInfo;
import com.selritro.busniess.period.bean.PeriodData;
import com.selritro.busniess.period.bean.PeriodData.PeriodItem;
import com.selritro.busniess.period.callback.PeriodResultListener;
import com.selritro.busniess.period.loader.PeriodHistoryLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧月历的数据来源：经期历史转成 PeriodData
 */
public class PeriodRepository {

    /**
     * onSuccess carries the converted data; onFailure is also called when the loader reports
     * onFinish.
     */
    public interface LoadCallback {
        void onSuccess(PeriodData data);

        void onFailure();
    }

    /**
     * 记录结果按旧月历的形式回调；本地校验失败已提示过，不再回调
     */
    public static abstract class UpdatePeriodCallback implements PeriodRecordApi.RecordCallback {

        public abstract void onPeriodAdded(PeriodItem item);

        public abstract void onPeriodUpdated(PeriodItem item);

        public abstract void onPeriodDeleted(String id);

        public abstract void onFailed(String code);

        @Override
        public void onRecordFailed(String code) {
            // Only this one code is dropped. Every other failure code reaches onFailed unchanged.
            if (!"local_verify_failed".equals(code)) {
                onFailed(code);
            }
        }

        @Override
        public void onRecordDeleted(String id) {
            onPeriodDeleted(id);
        }

        @Override
        public void onRecordCreated(PeriodCycleInfo.CycleItem item) {
            // No cycle info is passed, so items from single-record results have period and cycle
            // length 0.
            onPeriodAdded(toPeriodItem(item, null));
        }

        @Override
        public void onRecordUpdated(PeriodCycleInfo.CycleItem item) {
            onPeriodUpdated(toPeriodItem(item, null));
        }
    }

    /**
     * Copies each cycle setting one by one into a new PeriodData rather than reusing the loader's
     * object.
     */
    public static void loadPeriodData(final LoadCallback callback) {
        PeriodHistoryLoader.loadPeriodHistory(new PeriodResultListener() {
            @Override
            public void onResult(PeriodCycleInfo info) {
                PeriodData data = new PeriodData();
                data.setSetFlag(info.getSetFlag());
                data.setCycleLength(info.getCycleLength());
                data.setPeriodLength(info.getPeriodLength());
                data.setOvulationDay(info.getOvulationDay());
                data.setFertileStart(info.getFertileStart());
                data.setFertileEnd(info.getFertileEnd());
                List<PeriodItem> list = new ArrayList<>();
                // When there are no items, the list is empty rather than null, so readers of
                // getPeriodList need no null check.
                if (info.getItems() != null) {
                    for (PeriodCycleInfo.CycleItem item : info.getItems()) {
                        // Every item gets the same overall period and cycle length from the
                        // settings, not a per-cycle value.
                        list.add(toPeriodItem(item, info));
                    }
                }
                data.setPeriodList(list);
                callback.onSuccess(data);
            }

            @Override
            public void onFinish() {
                // The loader's onFinish is always reported as onFailure.
                callback.onFailure();
            }
        });
    }

    /**
     * Builds a new item each time, copying the start date, end date and menses id. The lengths
     * stay at their default 0 when info is null.
     */
    private static PeriodItem toPeriodItem(PeriodCycleInfo.CycleItem item, PeriodCycleInfo info) {
        PeriodItem periodItem = new PeriodItem();
        periodItem.setStartDate(item.getStartDate());
        periodItem.setEndDate(item.getEndDate());
        periodItem.setMensesId(item.getMensesId());
        if (info != null) {
            periodItem.setPeriodLength(info.getPeriodLength());
            periodItem.setCycleLength(info.getCycleLength());
        }
        return periodItem;
    }
}
