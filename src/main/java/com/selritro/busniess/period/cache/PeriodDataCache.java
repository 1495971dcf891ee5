/*
 * Keeps PeriodStatus objects in one process-wide HashMap, keyed by a PeriodRecord's title and
 * reached through a lazily created singleton. save creates or updates the status for a title, get
 * and contains look it up, and remove drops it. save and remove ignore records with a null or
 * empty title.
 */
package com.selritro.busniess.period.cache;

import android.text.TextUtils;

import com.selritro.busniess.period.bean.PeriodRecord;
import com.selritro.busniess.period.bean.PeriodStatus;

import java.util.HashMap;

public class PeriodDataCache {


    /**
     * Static, so the map belongs to the class, not to the instance, and every caller shares it.
     */
    private static HashMap<String, PeriodStatus> entries = new HashMap<>();

    private static PeriodDataCache instance = null;

    //单例模式
    private PeriodDataCache() {

    }

    /**
     * Creates the instance on the first call; the inner null check stops a thread that waited on
     * the lock from creating a second one.
     */
    public static PeriodDataCache getInstance() {
        if (null == instance) {
            synchronized (PeriodDataCache.class) {
                if (null == instance) {
                    instance = new PeriodDataCache();
                }
            }
        }
        return instance;
    }

    public boolean contains(String key) {
        // A null key returns false before the lookup.
        if (null == key) {
            return false;
        }
        return entries.containsKey(key);
    }

    public PeriodStatus get(String key) {
        if (null == entries) {
            return null;
        }
        // get(null) yields null here, because save never stores under a null or empty key.
        return entries.get(key);
    }


    /**
     * hour and protection are stored as given with no range check; an out-of-range protection
     * later shows the default label from getProtectionLabel.
     */
    public void save(PeriodRecord periodRecord, int hour, int protection) {
        if (null == periodRecord || TextUtils.isEmpty(periodRecord.getTitle())) {
            return;
        }
        if (null == entries) {
            entries = new HashMap<>();
        }
        // An existing status under this title is updated in place, so anyone already holding it
        // sees the new hour and option.
        PeriodStatus periodStatus = entries.get(periodRecord.getTitle());
        if (null == periodStatus) {
            periodStatus = new PeriodStatus();
        }
        // The title is also written as the status date, so for entries saved here the map key and
        // getDate() always match.
        periodStatus.setDate(periodRecord.getTitle());
        periodStatus.setHour(hour);
        periodStatus.setProtection(protection);
        entries.put(periodRecord.getTitle(), periodStatus);
    }


    public void remove(PeriodRecord periodRecord) {
        if (null == periodRecord || TextUtils.isEmpty(periodRecord.getTitle())) {
            return;
        }
        if (null == entries) {
            return;
        }
        entries.remove(periodRecord.getTitle());
    }
}
