/*
 * Holds one page of a news feed: the cursor string, the tag, and the list of items, which is
 * stored and returned as given, with no copying or null checks.
 */
package com.selritro.busniess.news.common.bean;

import java.util.List;

public class NewsPage {
    private String cursor;
    private List<NewsInfo> items;
    private String tag;

    public String getCursor() {
        return this.cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public List<NewsInfo> getItems() {
        return this.items;
    }

    public void setItems(List<NewsInfo> items) {
        this.items = items;
    }
}
