/*
 * Holds one banner's values exactly as received, all as text: ratio_x and ratio_y are strings, so
 * whoever sizes the image must parse them, and nothing checks that they are numbers. Only title
 * and url can be set from code.
 */
package com.selritro.busniess.mine.bean;

/**
 * One activity banner: header texts, page url, image and the image's width:height ratio.
 */
public class HuodongItemBean {
    private String title;
    private String vice_title;
    private String url;
    private String img;
    private String ratio_x;
    private String ratio_y;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVice_title() {
        return vice_title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public String getRatio_x() {
        return ratio_x;
    }

    public String getRatio_y() {
        return ratio_y;
    }
}
