/*
 * One mission entry from the mission list response. HomePeriodManager passes the first entry of
 * the list to TaskCallback.
 */
package com.selritro.busniess.home.bean;

import java.io.Serializable;

public class TaskInfo implements Serializable {
    /**
     * Numeric fields stay 0 and missionstatus stays null when the response omits them.
     */
    private int minterval;
    private int appmissionid;
    private String missionstatus;
    private int sortidx;
    private int currewardnum;//当前返回 积分
    /**
     * Held as a long, so a large remaining time is not cut to int range.
     */
    private long resttime;//剩余计时时间

    public int getMinterval() {
        return minterval;
    }

    public void setMinterval(int minterval) {
        this.minterval = minterval;
    }

    public long getResttime() {
        return resttime;
    }

    public void setResttime(long resttime) {
        this.resttime = resttime;
    }

    public int getAppmissionid() {
        return appmissionid;
    }

    public void setAppmissionid(int appmissionid) {
        this.appmissionid = appmissionid;
    }

    public int getCurrewardnum() {
        return currewardnum;
    }

    public void setCurrewardnum(int currewardnum) {
        this.currewardnum = currewardnum;
    }

    public int getSortidx() {
        return sortidx;
    }

    public void setSortidx(int sortidx) {
        this.sortidx = sortidx;
    }

    public String getMissionstatus() {
        return missionstatus;
    }

    public void setMissionstatus(String missionstatus) {
        this.missionstatus = missionstatus;
    }
}
