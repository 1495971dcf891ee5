/*
 * An eager singleton of four getters that each return the same fixed string, so callers can send
 * the values without null checks.
 */
package com.base.business.app.report;

/**
 * The "his" report params. Nothing in the app supplies them, so each is sent as the text "null",
 * like the other absent params.
 */
public class ReportParamsProvider {

    private static final ReportParamsProvider instance = new ReportParamsProvider();

    public static ReportParamsProvider getInstance() {
        return instance;
    }

    public String getHispIdc() {
        return "null";
    }

    public String getHispId() {
        return "null";
    }

    public String getHisCidc() {
        return "null";
    }

    public String getHisCid() {
        return "null";
    }
}
