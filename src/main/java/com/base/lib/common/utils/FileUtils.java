/*
 * File helpers for cache handling: sizing and deleting folder trees recursively, formatting byte
 * counts, finding external storage and clearing a preferences file.
 */
package com.base.lib.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件与缓存
 */
public class FileUtils {

    /**
     * Total bytes of the files under the folder, or of the file itself.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A file returns its own length and a folder sums its children recursively. When listFiles
        // returns null, as for an unreadable folder, the folder counts as empty.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * E.g. 512 gives "512B", 1536 gives "1.50KB", 5 * 1024 * 1024 gives "5.00MB".
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Thresholds use binary units, so 1023 is "1023B" and 1024 is "1.00KB". DecimalFormat
        // takes its decimal separator from the default locale.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Deletes the folder with everything under it.
     */
    public static void deleteFolder(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because a folder can only be deleted once it is empty. The result of
        // delete is not checked, so a failed delete gives no signal.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
            }
        }
        file.delete();
    }

    /**
     * The external storage root, or null when it is not mounted.
     */
    public static File getRootDir() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }

    public static void clearSharedPreferences(Context context, String name) {
        // commit writes synchronously, so the file is already cleared when the call returns.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
