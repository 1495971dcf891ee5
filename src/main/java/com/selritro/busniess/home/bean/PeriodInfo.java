/*
 * Holds one calendar day's period state for display: its date object, a day type, a pregnancy-rate
 * text, a prompt text and a screen point. copyInfo makes a detached copy of it.
 */
package com.selritro.busniess.home.bean;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * Serializable so it can be passed between screens; the point is not carried and is null in the
 * received copy. dateType is 0 until set.
 */
public class PeriodInfo implements Serializable {
    /**
     * These are mutable statics rather than constants, so any code can change the values 1 and 2
     * that callers compare against.
     */
    public static int TYPE_PERIOD_STATUS_START = 1;//经期开始
    public static int TYPE_PERIOD_STATUS_END = 2;//经期结束

    /**
     * Starts as a new DateInfo, so getDateInfo is non-null unless null is set.
     */
    private DateInfo dateInfo = new DateInfo();
    private int dateType = 0;
    private String pregnancyRate;//受孕率
    private String periodPrompt;//经期提示/记录
    private transient PointF pointF;


    /**
     * 获取日期bean对象
     */
    public DateInfo getDateInfo() {
        return dateInfo;
    }

    public int getDateType() {
        return dateType;
    }

    public PointF getPointF() {
        return pointF;
    }

    public void setDateInfo(DateInfo dateInfo) {
        this.dateInfo = dateInfo;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setPointF(PointF pointF) {
        this.pointF = pointF;
    }

    public String getPregnancyRate() {
        return pregnancyRate;
    }

    public void setPregnancyRate(String pregnancyRate) {
        this.pregnancyRate = pregnancyRate;
    }

    public String getPeriodPrompt() {
        return periodPrompt;
    }

    public void setPeriodPrompt(String periodPrompt) {
        this.periodPrompt = periodPrompt;
    }

    /**
     * The copy shares the same DateInfo object, so changes made through either instance show in
     * both. The point, however, is a new PointF with copied coordinates. A missing point becomes
     * (0, 0) rather than null.
     */
    public PeriodInfo copyInfo() {
        PeriodInfo periodInfo = new PeriodInfo();
        periodInfo.setDateInfo(dateInfo);
        periodInfo.setDateType(dateType);
        periodInfo.setPeriodPrompt(periodPrompt);
        PointF pointF = new PointF();
        if (this.pointF != null) {
            pointF.x = this.pointF.x;
            pointF.y = this.pointF.y;
        }
        periodInfo.setPointF(pointF);
        periodInfo.setPregnancyRate(pregnancyRate);
        return periodInfo;
    }

}
