/*
 * A thin forward to ActivityTracker.track, with the same six arguments in the same order, so both
 * entry points store identical rows.
 */
package com.base.business.analytics.report;

import com.base.business.analytics.tracker.ActivityTracker;

/**
 * The same event as ActivityTracker.track: one app_act_log row, sent with the activity log upload.
 */
public class EventReporter {

    public static void report(String actEntryId, String entryType, String actId, String subActId, String materialId, String type) {
        ActivityTracker.track(actEntryId, entryType, actId, subActId, materialId, type);
    }
}
