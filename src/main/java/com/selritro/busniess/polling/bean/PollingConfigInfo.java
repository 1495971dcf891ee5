/*
 * Carries the polling interval in seconds from the main config response; it holds 5 * 60 = 300
 * seconds until set.
 */
package com.selritro.busniess.polling.bean;

/**
 * What the main config response hands back to its polling task: the interval in seconds.
 */
public class PollingConfigInfo {

    private int polling_interval = 5 * 60;

    public int getPolling_interval() {
        return polling_interval;
    }

    public void setPolling_interval(int polling_interval) {
        this.polling_interval = polling_interval;
    }
}
