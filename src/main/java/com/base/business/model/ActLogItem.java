/*
 * Plain holder for one activity-entry log row, filled by callers before ActLogDao.insertLog stores
 * it and rebuilt by ActLogDao.queryLogs when rows are read back. Its fields are set only through
 * the setters, and the getters hand them back as stored, with no checks or defaults.
 */
package com.base.business.model;

public class ActLogItem {
    /**
     * ActLogDao neither writes nor reads this field, so items it returns keep the int default of
     * 0.
     */
    private int logId;
    private String actEntryId;
    private String entryType;
    private String visitPlatform;
    private String actId;
    private String subActId;
    private String materialId;
    private String type;

    public int getLogId() {
        return logId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public String getActEntryId() {
        return actEntryId;
    }

    public void setActEntryId(String actEntryId) {
        this.actEntryId = actEntryId;
    }

    public String getEntryType() {
        return entryType;
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public String getVisitPlatform() {
        return visitPlatform;
    }

    public void setVisitPlatform(String visitPlatform) {
        this.visitPlatform = visitPlatform;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public String getSubActId() {
        return subActId;
    }

    public void setSubActId(String subActId) {
        this.subActId = subActId;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
