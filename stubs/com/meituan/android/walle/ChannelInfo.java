// Stand-in for Walle's ChannelInfo (com.meituan.android.walle:library), which no registry here
// serves: the channel written into a signed APK. WalleChannelReader here never makes one.
package com.meituan.android.walle;

public class ChannelInfo {

    private String channel;

    public String getChannel() {
        return channel;
    }
}
