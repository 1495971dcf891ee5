/*
 * Holds a date string, an hour and a protection code, and turns that code into a localized label
 * through ColorUtils.getString.
 */
package com.selritro.busniess.period.bean;

import com.base.business.utils.ColorUtils;
import com.qsmm.taxingqiu.R;

public class PeriodStatus {
    private String date;
    private int hour;
    /**
     * Written only by setProtection and read only through getProtectionLabel.
     */
    private int protection;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setProtection(int protection) {
        this.protection = protection;
    }

    /**
     * Codes 0 to 3 each pick their own string resource. Any other value, such as -1 or 4, falls
     * back to the same resource as code 0, so an unset field (0) and a bad code show the same
     * label.
     */
    public String getProtectionLabel() {
        switch (protection) {
            case 0:
                return ColorUtils.getString(R.string.ek);
            case 1:
                return ColorUtils.getString(R.string.em);
            case 2:
                return ColorUtils.getString(R.string.ej);
            case 3:
                return ColorUtils.getString(R.string.el);
            default:
                return ColorUtils.getString(R.string.ek);

        }
    }
}
