/*
 * Describes one day for display. It holds a title, a long date value, type, rank and phase codes
 * as ints, a memo, the day number within the cycle, a hint text, and two CycleItem references. The
 * fields are plain and unchecked, and callers fill them.
 */
package com.selritro.busniess.period.bean;

public class PeriodDayInfo {

    private String title;
    private long date;
    /**
     * No constants for this code are defined here, so its values and meaning come from the code
     * that sets it.
     */
    private int dateType;
    private int cycleRank;
    private int safePhase;
    private String memo;
    /**
     * The 1-based day of the cycle; not range-checked.
     */
    private int cycleDay;
    /**
     * Held by reference, not copied, so changes to a shared CycleItem show through this day; it
     * stays null until set.
     */
    private PeriodCycleInfo.CycleItem primaryItem;
    /**
     * Like primaryItem, this is a shared reference that may be null; nothing requires both items
     * to be set.
     */
    private PeriodCycleInfo.CycleItem secondaryItem;
    /**
     * 当天的提示语，如"经期第2天"
     */
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public int getCycleRank() {
        return cycleRank;
    }

    public void setCycleRank(int cycleRank) {
        this.cycleRank = cycleRank;
    }

    public int getSafePhase() {
        return safePhase;
    }

    public void setSafePhase(int safePhase) {
        this.safePhase = safePhase;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getCycleDay() {
        return cycleDay;
    }

    public void setCycleDay(int cycleDay) {
        this.cycleDay = cycleDay;
    }

    public PeriodCycleInfo.CycleItem getPrimaryItem() {
        return primaryItem;
    }

    public void setPrimaryItem(PeriodCycleInfo.CycleItem primaryItem) {
        this.primaryItem = primaryItem;
    }

    public PeriodCycleInfo.CycleItem getSecondaryItem() {
        return secondaryItem;
    }

    public void setSecondaryItem(PeriodCycleInfo.CycleItem secondaryItem) {
        this.secondaryItem = secondaryItem;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
