/*
 * Plain record with a long timestamp, a title and note string, and an int array of marked days.
 */
package com.selritro.busniess.period.bean;

public class PeriodRecord {

    private long timestamp;
    private String title;
    private String note;
    private int[] markedDays;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    /**
     * PeriodDataCache uses this title as its map key, so a null or empty title makes its save and
     * remove do nothing.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * The array is kept by reference, not copied, and there is no getter for it.
     */
    public void setMarkedDays(int[] markedDays) {
        this.markedDays = markedDays;
    }
}
