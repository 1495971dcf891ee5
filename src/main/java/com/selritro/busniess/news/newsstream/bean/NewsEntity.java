/*
 * Holds one ad item: the fields the ad server sends and the local state each ad gathers after it
 * is loaded. The server fields have only getters, plus a few protected setters for subclasses. The
 * transient fields are filled by whoever loads and shows the ad. Caching code reads isExpired and
 * isExposured to decide whether an ad can still be served. The show path calls
 * increaseExposureCount and markShowReported, and clicks go through increaseClickCount.
 */
package com.selritro.busniess.news.newsstream.bean;

import android.support.shadow.bean.MaterialBean;
import android.support.shadow.model.AdConfig;

import java.util.List;

/**
 * One ad item of the ad framework (android.support.shadow). Server ads (DSP, union) arrive as
 * this bean from JSON; SDK ads are wrapped by its subclasses in android.support.shadow.bean.
 */
public class NewsEntity {

    /**
     * An ad not shown within this time after it was loaded is no longer served from the cache.
     */
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

    // fields sent by the ad server
    private String topic;
    private String desc;
    private String url;
    private String adid;
    private String icon;
    private List<Image> lbimg;
    private List<Image> miniimg;
    /**
     * Kept as the raw string flag; isDownloadAd reads it.
     */
    private String isdownload;
    private String packagename;
    private String downloadurl;
    private String appname;

    /**
     * The plan this ad was loaded with.
     */
    public transient AdConfig requestInfo;
    /**
     * The SDK ad's texts and pictures (SDK ads only).
     */
    public transient MaterialBean materialBean;
    /**
     * Load time in milliseconds, the start of the expiry time.
     */
    public transient long createTime = System.currentTimeMillis();

    /**
     * The fields below are marked transient, so Java serialization skips them. They are local
     * state set after the ad is loaded, never filled from the server fields.
     */
    private transient String slotidval;
    private transient String appId;
    private transient int localAdPosition;
    /**
     * Starts at 0 and only increases, so once an ad has been shown it stays exposed.
     */
    private transient int exposureCount;
    private transient int clickCount;
    private transient int dialogStyle;
    private transient boolean isFromQueue;
    private transient boolean showReported;

    public String getTopic() {
        return topic;
    }

    protected void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getAdid() {
        return adid;
    }

    public String getIcon() {
        return icon;
    }

    public List<Image> getLbimg() {
        return lbimg;
    }

    protected void setLbimg(List<Image> lbimg) {
        this.lbimg = lbimg;
    }

    public List<Image> getMiniimg() {
        return miniimg;
    }

    public boolean isDownloadAd() {
        // Only the exact string "1" counts as a download ad; null or any other value gives false.
        return "1".equals(isdownload);
    }

    public String getPackagename() {
        return packagename;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public String getAppname() {
        return appname;
    }

    public void setSlotidval(String slotidval) {
        this.slotidval = slotidval;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getLocalAdPosition() {
        return localAdPosition;
    }

    public void setLocalAdPosition(int localAdPosition) {
        this.localAdPosition = localAdPosition;
    }

    public void increaseExposureCount() {
        exposureCount++;
    }

    /**
     * Shown at least once: the cache no longer serves it.
     */
    public boolean isExposured() {
        return exposureCount > 0;
    }

    public boolean isExpired() {
        // The comparison is strict: an ad loaded at time t is still valid at exactly t + 30
        // minutes and expired one millisecond later.
        return System.currentTimeMillis() - createTime > EXPIRE_MILLIS;
    }

    public int increaseClickCount() {
        // Pre-increment returns the new count, so the first click returns 1 and the second returns
        // 2.
        return ++clickCount;
    }

    public int getDialogStyle() {
        return dialogStyle;
    }

    public void setDialogStyle(int dialogStyle) {
        this.dialogStyle = dialogStyle;
    }

    public boolean isFromQueue() {
        return isFromQueue;
    }

    public void setIsFromQueue(boolean isFromQueue) {
        this.isFromQueue = isFromQueue;
    }

    /**
     * Marks the show report sent; false when it had been sent already.
     */
    public boolean markShowReported() {
        // The first call returns true and every later call returns false, so a caller can send the
        // show report only when this returns true.
        if (showReported) {
            return false;
        }
        showReported = true;
        return true;
    }
}
