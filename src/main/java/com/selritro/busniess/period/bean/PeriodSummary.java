package com.selritro.busniess.period.bean;

import java.util.List;

/**
 * Only entries can be read back; notes and total can only be set.
 */
public class PeriodSummary {

    private List<PeriodDayInfo> entries;
    private List<PeriodNote> notes;
    private int total;

    public List<PeriodDayInfo> getEntries() {
        return entries;
    }

    public void setEntries(List<PeriodDayInfo> entries) {
        this.entries = entries;
    }

    public void setNotes(List<PeriodNote> notes) {
        this.notes = notes;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
