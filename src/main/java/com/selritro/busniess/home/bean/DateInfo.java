/*
 * Serializable value holder for one calendar day, kept as epoch milliseconds alongside two text
 * forms; being Serializable it can be put into an Intent or Bundle.
 */
package com.selritro.busniess.home.bean;

import java.io.Serializable;

/**
 * 一天的日期：毫秒时间、yyyyMMdd 日期和几号
 */
public class DateInfo implements Serializable {

    private long time;
    private String date;
    private String day;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
