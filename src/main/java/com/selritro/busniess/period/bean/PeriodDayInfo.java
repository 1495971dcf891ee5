package com.selritro.busniess.period.bean;

/**
 * Holds one day's values; setters check no ranges and store values as given.
 */
public class PeriodDayInfo {

    private String title;
    private long date;
    private int flowLevel;
    private int sleepHours;
    private int moodLevel;
    private String memo;
    /**
     * Not range-checked; callers must keep it valid for whatever it indexes.
     */
    private int colorIndex;
    /**
     * Stores references, so changes made to a shared CycleItem elsewhere also show here.
     */
    private PeriodCycleInfo.CycleItem primaryItem;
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

    public int getFlowLevel() {
        return flowLevel;
    }

    public void setFlowLevel(int flowLevel) {
        this.flowLevel = flowLevel;
    }

    public int getSleepHours() {
        return sleepHours;
    }

    public void setSleepHours(int sleepHours) {
        this.sleepHours = sleepHours;
    }

    public int getMoodLevel() {
        return moodLevel;
    }

    public void setMoodLevel(int moodLevel) {
        this.moodLevel = moodLevel;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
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
