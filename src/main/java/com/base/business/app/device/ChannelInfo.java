package com.base.business.app.device;

import android.content.Context;

import com.base.business.R;
import com.base.lib.common.utils.DateUtils;

/**
 * @Description: 渠道信息获取工具
 */
public class ChannelInfo {

    private static boolean initialized = false;

    /**
     * Returns null only for a null context. Otherwise it uses the Walle channel, falling back to
     * the default_qid resource when that is missing or empty.
     */
    public static String getChannel(Context context) {
        if (context == null) {
            return null;
        }

        String channel = "";
        com.meituan.android.walle.ChannelInfo channelInfo = com.meituan.android.walle.WalleChannelReader.getChannelInfo(context);
        if (channelInfo != null) {
            channel = channelInfo.getChannel();
        }

        if (DateUtils.isEmpty(channel)) {
            channel = context.getString(R.string.default_qid);
        }

        return channel;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setInitialized(boolean initialized) {
        ChannelInfo.initialized = initialized;
    }
}
