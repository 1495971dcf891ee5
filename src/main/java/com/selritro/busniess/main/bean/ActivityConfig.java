/*
 * Plain holder for the home entry's settings: each setter stores its value as given and each
 * getter returns it unchanged, with no checks or defaults. Unset strings stay null and
 * moneyPointEnabled stays false, so readers must handle a missing icon or page address.
 */
package com.selritro.busniess.main.bean;

/**
 * The home activity entry (polling key index_boy_friends_enter): the floating button's icon, the
 * H5 page it opens, whether it shows, and the entry name used in tracking.
 */
public class ActivityConfig {
    private String entryName;
    private String iconUrl;
    private String h5Url;
    private boolean moneyPointEnabled;

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    /**
     * The floating button's icon URL ("img").
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public boolean isMoneyPointEnabled() {
        return moneyPointEnabled;
    }

    public void setMoneyPointEnabled(boolean moneyPointEnabled) {
        this.moneyPointEnabled = moneyPointEnabled;
    }
}
