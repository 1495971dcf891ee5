/*
 * Stores and reads string values in the private "txq_news" SharedPreferences file. The file is
 * opened lazily from the application context on first use and then kept in a static field.
 */
package com.selritro.busniess.news.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.business.AppContext;

public class PrefsHelper {

    private static SharedPreferences prefs;

    public static void save(String key, String value) {
        // commit writes synchronously, blocking the calling thread until the value is stored.
        getPrefs().edit().putString(key, value).commit();
    }

    public static String load(String key, String dft) {
        return getPrefs().getString(key, dft);
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) prefs = AppContext.getContext().getSharedPreferences("txq_news", Context.MODE_PRIVATE);
        return prefs;
    }

}
