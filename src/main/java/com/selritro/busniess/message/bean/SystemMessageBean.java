/*
 * Read-only holder: there are no setters, and each getter returns its field unchanged, null when
 * absent. crt and gowhere stay raw text; nothing here parses the time or checks the type.
 */
package com.selritro.busniess.message.bean;

/**
 * One system notice: id, title, content, time text, and the page it opens (gowhere type + url).
 */
public class SystemMessageBean {
    private String id;
    private String title;
    private String content;
    private String crt;
    private String gowhere;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCrt() {
        return crt;
    }

    public String getGowhere() {
        return gowhere;
    }

    public String getUrl() {
        return url;
    }
}
