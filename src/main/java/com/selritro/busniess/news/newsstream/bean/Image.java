/*
 * Adds nothing to NewsImage but a constructor taking the sizes as numbers.
 */
package com.selritro.busniess.news.newsstream.bean;

import com.selritro.busniess.news.common.bean.NewsImage;

/**
 * The ad code's name for one picture of an item; the same bean as NewsImage ({"src", "imgwidth",
 * "imgheight"}), so ad pictures can be read where a NewsImage is expected.
 */
public class Image extends NewsImage {

    public Image() {
    }

    public Image(String src, int imgwidth, int imgheight) {
        setSrc(src);
        // Stored as text, so getImgwidth parses it back: new Image(src, 640, 360) reads 640 and
        // 360.
        setImgwidth(String.valueOf(imgwidth));
        setImgheight(String.valueOf(imgheight));
    }
}
