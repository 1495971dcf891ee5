/*
 * Forwards a tracking event to ActivityTracker at most once per key. The keys seen so far sit in a
 * static set shared across the process until reset() empties it.
 */
package com.selritro.busniess.mine.stats;

import com.base.business.analytics.tracker.ActivityTracker;

import java.util.HashSet;

public class EventDeduper {
    private static HashSet<String> seenKeys = new HashSet<>();

    public static void report(String module,String page,String action,String modulePage,String adName,String adId){
        // The key joins module and adName with no separator, so ("ab","c") and ("a","bc") count as
        // the same event.
        String key = module +adName;
        if(isNew(key)){
            remember(key);
            ActivityTracker.track(module, page, action, modulePage, adName, adId);
        }
    }
    public static void remember(String key){
        seenKeys.add(key);
    }

    public static void reset(){
        seenKeys.clear();
    }
    private static boolean isNew(String key){
        return !seenKeys.contains(key);
    }
}
