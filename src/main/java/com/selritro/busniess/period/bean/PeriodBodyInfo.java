/*
 * Carries body settings as five String fields: a set or not-set status, a last start date, two
 * cycle values and a birthday. Nothing here parses or checks them. The class is Serializable and
 * every field is a String, so default Java serialization covers the whole object.
 */
package com.selritro.busniess.period.bean;

import java.io.Serializable;

public class PeriodBodyInfo implements Serializable {

    /**
     * 已设置
     */
    public static final String BODY_STATUS_SET = "1";

    /**
     * 未设置
     */
    public static final String BODY_STATUS_NOT_SET = "0";



    /**
     * 身体情况：0未设置 ; 1已设置
     */
    private String bodyInfoStatus;
    /**
     * Stored exactly as given, with no format check, so every reader and writer must agree on how
     * the date is written.
     */
    private String lastStDate;
    private String mensesCycle;
    private String phyCycle;
    private String birthday;

    public String getBodyInfoStatus() {
        return bodyInfoStatus;
    }

    /**
     * Accepts any string, including null; nothing here limits it to BODY_STATUS_SET or
     * BODY_STATUS_NOT_SET.
     */
    public void setBodyInfoStatus(String bodyInfoStatus) {
        this.bodyInfoStatus = bodyInfoStatus;
    }

    public String getLastStDate() {
        return lastStDate;
    }

    public void setLastStDate(String lastStDate) {
        this.lastStDate = lastStDate;
    }

    public String getMensesCycle() {
        return mensesCycle;
    }

    public void setMensesCycle(String mensesCycle) {
        this.mensesCycle = mensesCycle;
    }

    public String getPhyCycle() {
        return phyCycle;
    }

    public void setPhyCycle(String phyCycle) {
        this.phyCycle = phyCycle;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
