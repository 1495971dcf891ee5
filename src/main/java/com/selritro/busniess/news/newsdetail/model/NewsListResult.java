package com.selritro.busniess.news.newsdetail.model;

import com.selritro.busniess.news.common.bean.NewsInfo;

import java.util.List;

/**
 * Built by NewsJsonParser.parseNewsDetail. newsList is null when "data" is missing or empty, and
 * every item carries batchId.
 */
public class NewsListResult {

    private String passback;
    private String batchId;
    private List<NewsInfo> newsList;

    public void setPassback(String passback) {
        this.passback = passback;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public List<NewsInfo> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<NewsInfo> newsList) {
        this.newsList = newsList;
    }

}
