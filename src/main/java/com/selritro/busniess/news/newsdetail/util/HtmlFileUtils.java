/*
 * File helpers for cached page assets: they write a string to a file under a subdirectory of the
 * app's internal files directory, build that same path, read an asset as text, and take the last
 * segment of a URL. saveFile and buildFilePath share the filesDir/dir/name layout, so a path built
 * for a name points to the file saved under it.
 */
package com.selritro.busniess.news.newsdetail.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class HtmlFileUtils {

    /**
     * Returns false instead of throwing on any failure, including null content, and overwrites an
     * existing file.
     */
    public static boolean saveFile(Context context, String dir, String filename, String content) {
        FileOutputStream fos = null;
        try {
            File filesDir = context.getFilesDir();
            File cacheDir = new File(filesDir, dir);
            if (!cacheDir.exists()) {
                // mkdir creates only the last level, so dir must be a single name.
                cacheDir.mkdir();
            }
            String path = cacheDir.getAbsolutePath();
            File file = new File(path + "/" + filename);
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String buildFilePath(Context context, String dir, String name) {
        File file = context.getFilesDir();
        file = new File(file, dir);
        return file.getAbsolutePath() + "/" + name;
    }

    /**
     * Lines are joined with no separator, so the text comes back with its line breaks removed; any
     * failure yields "".
     */
    public static String readAsset(Context context, String path) {
        InputStreamReader isr = null;
        BufferedReader br = null;
        String line = "";
        String result = "";
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open(path));
            br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                result += line;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String lastPathSegment(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String[] segments = url.split("/");
        if (segments.length <= 0) {
            return url;
        }
        return segments[segments.length - 1];
    }

}
