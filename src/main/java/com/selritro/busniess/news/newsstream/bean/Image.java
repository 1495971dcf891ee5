package com.selritro.busniess.news.newsstream.bean;

/**
 * One picture of an ad item: its address and its size in pixels (0 when unknown).
 */
public class Image {

    private String src;
    private int imgwidth;
    private int imgheight;

    public Image() {
    }

    public Image(String src, int imgwidth, int imgheight) {
        this.src = src;
        this.imgwidth = imgwidth;
        this.imgheight = imgheight;
    }

    public String getSrc() {
        return src;
    }

    public int getImgwidth() {
        return imgwidth;
    }

    public int getImgheight() {
        return imgheight;
    }
}
