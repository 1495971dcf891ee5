/*
 * A popup entry parsed from the polling data. Every field, type and count included, is a string,
 * so popup_type is compared as text and num must be parsed before it is used as a count.
 */
package com.selritro.common.bean;

/**
 * One home popup from the polling key popup_index. popup_type: "1" every start, "2" the first
 * start of a day, "3" at most num times.
 */
public class HomeDialogInfo {

    private String id;
    private String img;
    private String url;
    private String popup_type;
    private String num;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getPopup_type() {
        return popup_type;
    }

    public String getNum() {
        return num;
    }
}
