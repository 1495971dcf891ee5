/*
 * Holds a detail page's final HTML together with its image list. NewsDetailLoader takes the images
 * from the raw content and then sets the merged page HTML.
 */
package com.selritro.busniess.news.newsdetail.model;

import com.selritro.busniess.news.common.bean.NewsImage;

import java.util.List;

public class NewsDetailContent {

    private String html;

    private List<NewsImage> images;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public List<NewsImage> getImages() {
        return images;
    }

    public void setImages(List<NewsImage> images) {
        this.images = images;
    }

}
