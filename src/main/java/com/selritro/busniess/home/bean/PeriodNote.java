/*
 * Plain holder for one note's text, title and time strings and an enabled flag.
 */
package com.selritro.busniess.home.bean;

public class PeriodNote {
    private String text;
    private String title;
    private String time;
    /**
     * Defaults to false; only setEnabled changes it.
     */
    private boolean enabled;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
