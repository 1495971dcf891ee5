/*
 * Holds the data of one news item as a mutable, serializable bean: display fields such as images,
 * source, topic and links, its position in the feed (page, index, batch index), the reporting
 * point it belongs to, and the keys and timestamp that the exposure tracker uses to count it as
 * shown. Every field has a plain getter and setter. Equality is decided by the url alone. Both the
 * tracker and the click reporter read these fields directly into their requests.
 */
package com.selritro.busniess.news.common.bean;

import java.io.Serializable;
import java.util.List;

public class NewsInfo implements Serializable {
    public static final int NORMAL_NEWS = 1;
    private String appurl;
    private String batchid;
    /**
     * Starts at 1 rather than 0 and is sent as the fifth column of each exposure line.
     */
    private int batcheidx = 1;
    private String channelKey;
    private String cmtcnt;
    private String date;
    private String ft;
    private String htmlData;
    private int idx;
    private int isNormalNews;
    private List<NewsImage> lbimg;
    private String mainparam;
    private List<NewsImage> mimg;
    private String mimgsz;
    private String pointdesc;
    /**
     * Only items whose point id is in the tracker's tracked set are counted as shown. For 2000001
     * the channel key also picks the per-channel set of screened keys; other points share the ""
     * set.
     */
    private int pointid;
    private String preload;
    /**
     * Defaults to 1 and is sent as text in both the exposure line and the click report.
     */
    private int pgnum = 1;
    /**
     * After the server accepts an exposure batch, this key is stored under the item's channel and
     * saved to preferences. A later list that contains the same row key is marked as already
     * shown.
     */
    private String rowKey;
    /**
     * Identifies the item inside its channel when duplicate exposures are checked and when
     * accepted items are pruned from the upload queue.
     */
    private String screenKey;
    /**
     * Set to the current time in milliseconds when the item is queued. Cancelling within 400 ms of
     * that time undoes the exposure.
     */
    private long screenTime;
    private String src;
    private String surl;
    private String topic;
    private String type;
    private String ufrom;
    private String url;

    public String getCmtcnt() {
        return this.cmtcnt;
    }

    public void setCmtcnt(String cmtcnt) {
        this.cmtcnt = cmtcnt;
    }

    public String getFt() {
        return this.ft;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<NewsImage> getMimg() {
        return this.mimg;
    }

    public void setMimg(List<NewsImage> mimg) {
        this.mimg = mimg;
    }

    public List<NewsImage> getLbimg() {
        return this.lbimg;
    }

    public void setLbimg(List<NewsImage> lbimg) {
        this.lbimg = lbimg;
    }

    public String getMimgsz() {
        return this.mimgsz;
    }

    public void setMimgsz(String mimgsz) {
        this.mimgsz = mimgsz;
    }

    public String getSrc() {
        return this.src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSurl() {
        return this.surl;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public String getTopic() {
        return this.topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppurl() {
        return this.appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    /**
     * Two items are equal when both have the same non-null url, whatever their other fields hold.
     * ExposureTracker's queue removal relies on this, so removing one item also matches any other
     * queued item with the same url.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NewsInfo)) {
            return false;
        }
        NewsInfo info = (NewsInfo) obj;
        // A null url makes the item unequal to everything, itself included, and a null argument
        // fails the instanceof check above.
        if (this.url == null || !this.url.equals(info.getUrl())) {
            return false;
        }
        return true;
    }

    public String getPreload() {
        return this.preload;
    }

    public void setPreload(String preload) {
        this.preload = preload;
    }

    public String getBatchid() {
        return this.batchid;
    }

    public int getIsNormalNews() {
        return this.isNormalNews;
    }

    public void setIsNormalNews(int isNormalNews) {
        this.isNormalNews = isNormalNews;
    }

    public void setBatchid(String batchid) {
        this.batchid = batchid;
    }

    public String getRowKey() {
        return this.rowKey;
    }

    public void setRowKey(String rowKey) {
        this.rowKey = rowKey;
    }

    public String getHtmlData() {
        return this.htmlData;
    }

    public void setHtmlData(String htmlData) {
        this.htmlData = htmlData;
    }

    public String getUfrom() {
        return this.ufrom;
    }

    public void setUfrom(String ufrom) {
        this.ufrom = ufrom;
    }

    public int getPgnum() {
        return this.pgnum;
    }

    public void setPgnum(int pgnum) {
        this.pgnum = pgnum;
    }

    public int getIdx() {
        return this.idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getPointid() {
        return this.pointid;
    }

    public void setPointid(int pointid) {
        this.pointid = pointid;
    }

    public String getPointdesc() {
        return this.pointdesc;
    }

    public void setPointdesc(String pointdesc) {
        this.pointdesc = pointdesc;
    }

    public String getMainparam() {
        return this.mainparam;
    }

    public void setMainparam(String mainparam) {
        this.mainparam = mainparam;
    }

    public int getBatcheidx() {
        return this.batcheidx;
    }

    public void setBatcheidx(int batcheidx) {
        this.batcheidx = batcheidx;
    }

    public String getScreenKey() {
        return this.screenKey;
    }

    public void setScreenKey(String screenKey) {
        this.screenKey = screenKey;
    }

    public String getChannelKey() {
        return this.channelKey;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public long getScreenTime() {
        return this.screenTime;
    }

    public void setScreenTime(long screenTime) {
        this.screenTime = screenTime;
    }

    /**
     * Returns true only when preload is exactly "1". Null, "0", "2" and every other value give
     * false.
     */
    public boolean isNativeload() {
        String preLoadString = getPreload();
        if ("0".equals(preLoadString) || "2".equals(preLoadString) || !"1".equals(preLoadString)) {
            return false;
        }
        return true;
    }
}
