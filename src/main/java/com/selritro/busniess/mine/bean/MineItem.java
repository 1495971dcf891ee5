/*
 * Plain holder for one row of the mine list: a title string that MineAdapter uses as the row's
 * type key, an optional list of HuodongItemBean entries, and an untyped data payload.
 */
package com.selritro.busniess.mine.bean;

import java.util.List;

public class MineItem {
    private String title;
    private List<HuodongItemBean> items;
    private Object data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<HuodongItemBean> getItems() {
        return items;
    }

    public void setItems(List<HuodongItemBean> items) {
        this.items = items;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
