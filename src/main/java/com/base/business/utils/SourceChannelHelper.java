/*
 * Reads two install-source values from preferences and turns any missing one into the text "null",
 * so callers can send them without null checks.
 */
package com.base.business.utils;

import android.text.TextUtils;

import com.base.business.common.storage.PreferenceHelper;

import org.json.JSONObject;

/**
 * Where the user came from, as ShareInstallHelper stored it: srcqid is the qid of the install
 * record, srcplat its "from". Absent values are the text "null".
 */
public class SourceChannelHelper {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final SourceChannelHelper instance = new SourceChannelHelper();

    public static SourceChannelHelper getInstance() {
        return instance;
    }

    public String getSrcQid() {
        String qid = null;
        try {
            // Falls back to "{}" when nothing is stored. A stored value that is not JSON is
            // printed and treated as absent, and optString gives no qid for a missing field, which
            // also comes out as "null".
            qid = new JSONObject(PreferenceHelper.getString2("install_customer_data", "{}")).optString("qid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(qid) ? "null" : qid;
    }

    public String getSrcPlat() {
        String from = PreferenceHelper.getString2("share_install_from", "");
        return TextUtils.isEmpty(from) ? "null" : from;
    }
}
