/*
 * Two channel getters: qid is looked up through ChannelInfo on first use and kept for the process,
 * while cqid is read fresh on each call.
 */
package com.base.business.app.device;

import com.base.business.AppContext;
import com.base.business.AppVersionInfo;

/**
 * The app's channel ids: qid is the install channel (Walle, or default_qid), cqid the channel
 * string the app was configured with (AppVersionInfo).
 */
public class QidProvider {

    private static String qid;

    public static String getQid() {
        // A null result is not kept, so the lookup runs again on the next call.
        if (qid == null) {
            qid = ChannelInfo.getChannel(AppContext.getContext());
        }
        return qid;
    }

    public static String getCqid() {
        return AppVersionInfo.getChannel();
    }
}
