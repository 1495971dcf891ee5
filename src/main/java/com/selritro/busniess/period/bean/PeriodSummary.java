package com.selritro.busniess.period.bean;

import java.util.List;

/**
 * Only entries can be read back; notes and status can only be set.
 */
public class PeriodSummary {

    private List<PeriodDayInfo> entries;
    private List<PeriodNote> notes;
    private int status;

    public List<PeriodDayInfo> getEntries() {
        return entries;
    }

    public void setEntries(List<PeriodDayInfo> entries) {
        this.entries = entries;
    }

    public void setNotes(List<PeriodNote> notes) {
        this.notes = notes;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
