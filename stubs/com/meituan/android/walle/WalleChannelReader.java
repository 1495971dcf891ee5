// Stand-in for Walle's WalleChannelReader (com.meituan.android.walle:library), which no registry
// here serves. No APK carries a Walle channel here, so it reads none and the caller falls back to
// its default channel.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static ChannelInfo getChannelInfo(Context context) {
        return null;
    }
}
