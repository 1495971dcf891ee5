/*
 * Bean for the old calendar's period data: the cycle settings from PeriodCycleInfo plus
 * periodList. PeriodManager reads periodList, fills in missing end dates, and copies it into the
 * inherited items.
 */
package com.selritro.busniess.period.bean;

import java.util.List;

/**
 * 旧月历的经期数据：经期设置加上按经期排列的记录
 */
public class PeriodData extends PeriodCycleInfo {

    private List<PeriodItem> periodList;

    public List<PeriodItem> getPeriodList() {
        return periodList;
    }

    public void setPeriodList(List<PeriodItem> periodList) {
        this.periodList = periodList;
    }

    /**
     * 一次经期，并带上经期与周期长度
     */
    public static class PeriodItem extends PeriodCycleInfo.CycleItem {

        /**
         * Both lengths are 0 when the item was not built with cycle info; PeriodManager then uses
         * the overall period length instead.
         */
        private int periodLength;
        private int cycleLength;

        public int getPeriodLength() {
            return periodLength;
        }

        public void setPeriodLength(int periodLength) {
            this.periodLength = periodLength;
        }

        public int getCycleLength() {
            return cycleLength;
        }

        public void setCycleLength(int cycleLength) {
            this.cycleLength = cycleLength;
        }
    }
}
