/*
 * Two small platform helpers: one places plain text on the system clipboard and reports whether
 * that worked, the other compares the manufacturer reported by Build with a fixed name.
 */
package com.base.lib.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * 系统相关：剪贴板、ROM 判断
 */
public class SystemUtils {

    /**
     * True once the text is on the clipboard.
     */
    public static boolean setClipboardText(Context context, String text) {
        try {
            // The service lookup can return null; that case and any thrown exception both end in
            // false instead of propagating.
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager == null) {
                return false;
            }
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isMiui() {
        // Calling equalsIgnoreCase on the literal keeps a null MANUFACTURER from throwing and
        // ignores case differences in the reported name.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
