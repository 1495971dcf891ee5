/*
 * Holds a menses id, a pair of start and end date strings, and a second pair in the old-prefixed
 * fields. All are plain Strings with no checks.
 */
package com.selritro.busniess.period.bean;

public class PeriodNote {

    private String startDate;
    private String endDate;
    private String mensesId;
    /**
     * Nothing here copies startDate or endDate into the old fields; callers must fill both pairs
     * themselves.
     */
    private String oldStartDate;
    private String oldEndDate;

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

    public String getMensesId() {
        return mensesId;
    }

    public void setMensesId(String mensesId) {
        this.mensesId = mensesId;
    }

    public String getOldStartDate() {
        return oldStartDate;
    }

    public void setOldStartDate(String oldStartDate) {
        this.oldStartDate = oldStartDate;
    }

    public String getOldEndDate() {
        return oldEndDate;
    }

    public void setOldEndDate(String oldEndDate) {
        this.oldEndDate = oldEndDate;
    }
}
