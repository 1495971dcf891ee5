/*
 * Fields are named after the JSON keys and have getters only, so the object is filled by
 * reflection-based parsing; any field may be null.
 */
package com.selritro.busniess.welcome.bean;

/**
 * Install parameters that the ShareInstall SDK hands over as JSON on the first open.
 */
public class InstallInfo {

    private String invite_code;
    private String from;
    private String installbatchid;
    private String qid;

    public String getInvite_code() {
        return invite_code;
    }

    public String getFrom() {
        return from;
    }

    public String getInstallbatchid() {
        return installbatchid;
    }

    public String getQid() {
        return qid;
    }
}
