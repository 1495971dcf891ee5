/*
 * Keeps the sizes as the received strings and converts them on each read through toInt; the
 * setters store text unchecked.
 */
package com.selritro.busniess.news.common.bean;

import java.io.Serializable;

/**
 * One image of a news or ad item: {"src", "imgwidth", "imgheight"}. The sizes arrive as text and
 * are read as pixels.
 */
public class NewsImage implements Serializable {
    private String src;
    private String imgwidth;
    private String imgheight;

    public String getSrc() {
        return this.src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * 0 when the width is missing or not a number.
     */
    public int getImgwidth() {
        return toInt(this.imgwidth);
    }

    public void setImgwidth(String imgwidth) {
        this.imgwidth = imgwidth;
    }

    public int getImgheight() {
        return toInt(this.imgheight);
    }

    public void setImgheight(String imgheight) {
        this.imgheight = imgheight;
    }

    private static int toInt(String value) {
        try {
            // Example: " 640 " gives 640; "640.5", "abc" or null (the trim throws) all give 0, as
            // does any value past the int range.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
