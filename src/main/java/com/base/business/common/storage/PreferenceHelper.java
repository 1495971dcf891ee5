/*
 * Stores and reads typed values in one app-private SharedPreferences file, fetched through
 * getPrefs from the application context on first use. Writers ending in Async use apply, which
 * queues the disk write and returns at once; the other writers use commit, which finishes the
 * write before returning. putObject and getObject work as a pair: an object is Java-serialized,
 * Base64-encoded and kept as a string, and an empty string stands for null in both directions.
 */
package com.base.business.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.base.business.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PreferenceHelper {
    private static SharedPreferences prefs;

    public static void putBooleanAsync(String key, Boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    /**
     * The Boolean is unboxed, so a null value throws NullPointerException before anything is
     * written; commit's result is dropped.
     */
    public static void putBoolean2(String key, Boolean value) {
        getPrefs().edit().putBoolean(key, value).commit();
    }

    /**
     * The default is returned when the key is absent; a null default also fails on unboxing.
     */
    public static boolean getBoolean2(String key, Boolean value) {
        return getPrefs().getBoolean(key, value);
    }

    /**
     * Returns commit's result, which is true only when the new value reached storage.
     */
    public static boolean putString2(String key, String text) {
        return getPrefs().edit().putString(key, text).commit();
    }

    public static void putStringAsync(String key, String text) {
        getPrefs().edit().putString(key, text).apply();
    }

    public static String getString2(String key, String defaultvalue) {
        return getPrefs().getString(key, defaultvalue);
    }

    public static void putInt2(String key, int number) {
        getPrefs().edit().putInt(key, number).commit();
    }

    public static int getInt2(String key, int defaultvalue) {
        return getPrefs().getInt(key, defaultvalue);
    }

    public static void putLong2(String key, long number) {
        getPrefs().edit().putLong(key, number).commit();
    }

    public static void putLongAsync(String key, long number) {
        getPrefs().edit().putLong(key, number).apply();
    }

    public static long getLong2(String key, long defaultvalue) {
        return getPrefs().getLong(key, defaultvalue);
    }

    /**
     * Returns false, with nothing stored, when serialization throws, e.g. if t or anything it
     * references is not Serializable. Returns true even when commit fails, since its result is
     * ignored.
     */
    public static <T> boolean putObject(String key, T t) {
        SharedPreferences.Editor editor;
        ObjectOutputStream objectOutputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            editor = getPrefs().edit();
            // A null object is saved as an empty string, which getObject reads back as null.
            if (t == null) {
                editor.putString(key, "");
                editor.commit();
                return true;
            }
            baos = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(baos);
            objectOutputStream.writeObject(t);
            // getObject decodes with the same flag.
            editor.putString(key, new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)));
            editor.commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Close errors are only printed; they never change the value already being returned.
            try {
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The cast to T is unchecked and erased, so a stored object of another type passes here and
     * the ClassCastException appears where the caller uses the result.
     */
    public static <T> T getObject(String key) {
        ObjectInputStream objectInputStream = null;
        ByteArrayInputStream bais = null;
        try {
            String base64String = getPrefs().getString(key, "");
            // Covers both a missing key and a key written by putObject(key, null).
            if (base64String.length() == 0) {
                return null;
            }
            bais = new ByteArrayInputStream(Base64.decode(base64String, Base64.DEFAULT));
            objectInputStream = new ObjectInputStream(bais);
            return (T) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (objectInputStream != null) {
                    objectInputStream.close();
                }
                if (bais != null) {
                    bais.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void remove2(String key) {
        getPrefs().edit().remove(key).commit();
    }

    private static SharedPreferences getPrefs() {
        if (prefs == null) {
            // The instance is created on first use and then reused.
            prefs = AppContext.getContext().getSharedPreferences("taXingQiu", Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
