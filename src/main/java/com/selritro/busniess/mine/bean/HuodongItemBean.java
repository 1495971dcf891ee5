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

    public void setVice_title(String vice_title) {
        this.vice_title = vice_title;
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

    public void setImg(String img) {
        this.img = img;
    }

    public String getRatio_x() {
        return ratio_x;
    }

    public void setRatio_x(String ratio_x) {
        this.ratio_x = ratio_x;
    }

    public String getRatio_y() {
        return ratio_y;
    }

    public void setRatio_y(String ratio_y) {
        this.ratio_y = ratio_y;
    }
}
