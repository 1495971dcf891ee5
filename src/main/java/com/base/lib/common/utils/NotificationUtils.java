/*
 * Reads whether night mode is on from the current configuration; masking uiMode to its night bits
 * keeps its other bits from affecting the result.
 */
package com.base.lib.common.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 通知栏样式
 */
public class NotificationUtils {

    /**
     * The notification shade follows the system dark theme, so its background is dark in night
     * mode.
     */
    public static boolean isDarkStyle(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
