/*
 * Read-only config for the permanent notification, filled by reflection-based parsing since it has
 * no setters. No serialVersionUID is declared, so changing the fields changes the computed one,
 * and copies stored before the change no longer read back.
 */
package com.selritro.common.bean;

import java.io.Serializable;

/**
 * The local push config (polling key local_push_config) for the permanent notification. Kept with
 * PreferenceHelper.putObject, so it is Serializable.
 */
public class PeriodNotityBean implements Serializable {

    private boolean onoff;
    private String title;
    private String text;
    private String url;
    private String go_where;

    public boolean isOnoff() {
        return onoff;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getGo_where() {
        return go_where;
    }
}
