/*
 * Loads and initializes a fixed list of library classes by name. A class that is missing or fails
 * to initialize is printed and skipped, so preload never throws.
 */
package com.base.lib.common.utils;

/**
 * 启动时在后台线程预先加载首屏就会用到的库类，省去主线程第一次使用时的类加载
 */
public class PreloadUtils {

    private static final String[] CLASSES = {
            "com.google.gson.Gson",
            "com.bumptech.glide.Glide",
            "okhttp3.OkHttpClient",
            "retrofit2.Retrofit"
    };

    public static void preload() {
        ClassLoader loader = PreloadUtils.class.getClassLoader();
        for (String name : CLASSES) {
            try {
                // true runs the static initializers now instead of on first use.
                Class.forName(name, true, loader);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
