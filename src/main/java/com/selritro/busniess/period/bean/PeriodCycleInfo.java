/*
 * Holds the figures of one cycle as ints plus a list of CycleItem entries. Each entry has a menses
 * id, start and end date strings, a rank, and parent and child links that let entries be chained
 * both ways. copy() builds a detached snapshot: the int fields are copied, and the item list is
 * always a new ArrayList holding copies of at most the first two items. Because CycleItem.copy
 * drops rank and links, the copied items stand alone even when the originals are chained.
 */
package com.selritro.busniess.period.bean;

import java.util.ArrayList;
import java.util.List;

public class PeriodCycleInfo {

    private int cycleLength;
    private int periodLength;
    private int ovulationDay;
    private int fertileStart;
    private int fertileEnd;
    private int setFlag;
    private List<CycleItem> items;

    public int getCycleLength() {
        return cycleLength;
    }

    public void setCycleLength(int cycleLength) {
        this.cycleLength = cycleLength;
    }

    public int getPeriodLength() {
        return periodLength;
    }

    public void setPeriodLength(int periodLength) {
        this.periodLength = periodLength;
    }

    public int getOvulationDay() {
        return ovulationDay;
    }

    public void setOvulationDay(int ovulationDay) {
        this.ovulationDay = ovulationDay;
    }

    public int getFertileStart() {
        return fertileStart;
    }

    public void setFertileStart(int fertileStart) {
        this.fertileStart = fertileStart;
    }

    public int getFertileEnd() {
        return fertileEnd;
    }

    public void setFertileEnd(int fertileEnd) {
        this.fertileEnd = fertileEnd;
    }

    public int getSetFlag() {
        return setFlag;
    }

    public void setSetFlag(int setFlag) {
        this.setFlag = setFlag;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object; it is null
     * until setItems is called.
     */
    public List<CycleItem> getItems() {
        return items;
    }

    public void setItems(List<CycleItem> items) {
        // Keeps the caller's list by reference; later changes to that list show through here.
        this.items = items;
    }

    /**
     * 复制，明细最多保留前两项
     */
    public PeriodCycleInfo copy() {
        PeriodCycleInfo copy = new PeriodCycleInfo();
        copy.setCycleLength(this.cycleLength);
        copy.setPeriodLength(this.periodLength);
        copy.setOvulationDay(this.ovulationDay);
        copy.setFertileStart(this.fertileStart);
        copy.setFertileEnd(this.fertileEnd);
        copy.setSetFlag(this.setFlag);
        // The copy always gets its own list, never this object's list and never null.
        List<CycleItem> copyCycleItemList = new ArrayList<>();
        // A null or empty source leaves the copy with an empty list, so code using a copy needs no
        // null check on getItems.
        if (null != this.items && this.items.size() > 0) {
            int totalSize = this.items.size();
            // Both bounds stop the loop: with 5 items it copies indices 0 and 1, and with 1 item
            // only index 0.
            for (int jLen = 0; jLen < totalSize && jLen < 2; jLen++) {
                // Each entry goes through CycleItem.copy, so the copy shares no CycleItem objects
                // with this one.
                copyCycleItemList.add(items.get(jLen).copy());
            }
        }
        copy.setItems(copyCycleItemList);
        return copy;
    }

    public static class CycleItem {

        private String mensesId;
        private String startDate;
        private String endDate;
        private int rank;

        /**
         * parent and child are plain references set by callers; setting one side does not set the
         * other, so a two-way chain needs both setters called.
         */
        private CycleItem parent;
        private CycleItem child;

        public String getMensesId() {
            return mensesId;
        }

        public void setMensesId(String mensesId) {
            this.mensesId = mensesId;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public CycleItem getParent() {
            return parent;
        }

        public void setParent(CycleItem parent) {
            this.parent = parent;
        }

        public CycleItem getChild() {
            return child;
        }

        public void setChild(CycleItem child) {
            this.child = child;
        }

        /**
         * Copies only mensesId, startDate and endDate; rank becomes 0 and parent and child become
         * null, so copying breaks any chain.
         */
        public CycleItem copy() {
            CycleItem copy = new CycleItem();
            copy.setStartDate(this.startDate);
            copy.setEndDate(this.endDate);
            copy.setMensesId(this.mensesId);
            return copy;
        }
    }
}
