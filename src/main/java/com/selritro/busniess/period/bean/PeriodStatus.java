package com.selritro.busniess.period.bean;

import com.base.business.utils.ColorUtils;
import com.qsmm.taxingqiu.R;

public class PeriodStatus {
    private String name;
    private int level;
    /**
     * Written only by setStatusCode and read only through getStatusLabel.
     */
    private int statusCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusLabel() {
        // Codes 0 to 3 each pick their own string; any other code falls back to the code-0 string.
        switch (statusCode) {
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
