/*
 * Moves install data from the ShareInstall SDK into preferences and reports it. On a first launch
 * it registers a callback that takes a non-empty JSON object string and parses it into
 * InstallInfo. The callback then stores the invite code, source and batch id. When a qid is
 * present, it also stores the raw JSON, reports the install with the batch id and qid, and sets
 * the clipboard to an empty string. On later launches it reads that stored JSON back and reports
 * it again, unless the share_install_log_upload flag is true.
 */
package com.selritro.busniess.welcome.install;

import android.content.Context;
import android.text.TextUtils;

import com.base.business.analytics.report.OaidReporter;
import com.base.business.app.device.ChannelInfo;
import com.base.business.common.storage.PreferenceHelper;
import com.base.lib.common.utils.SystemUtils;
import com.google.gson.Gson;
import com.sh.sdk.shareinstall.b_2;
import com.selritro.busniess.welcome.bean.InstallInfo;

import org.json.JSONObject;

/**
 * ShareInstall SDK 封装，处理安装数据获取和存储
 */
public class ShareInstallHelper {

    public static void fetchInstallData(Context context) {
        if (ChannelInfo.isInitialized()) {
            try {
                b_2.a().a(new com.sh.sdk.shareinstall.d.a() {
                    @Override
                    public void a(String data) {
                        // Null or empty data ends here, and text that is not JSON throws in the
                        // JSONObject constructor and is only logged.
                        if (TextUtils.isEmpty(data)) return;
                        if (context != null) {
                            try {
                                JSONObject obj = new JSONObject(data);
                                // An empty object such as {} is skipped, so only data with at
                                // least one key gets saved.
                                if (obj.length() > 0) {
                                    saveInstallInfo(context, data);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            uploadPendingInstall();
        }
    }

    private static void saveInstallInfo(Context context, String data) {
        if (TextUtils.isEmpty(data)) return;
        // Gson parses the same string a second time, this time into the typed InstallInfo.
        InstallInfo info = new Gson().fromJson(data, InstallInfo.class);
        PreferenceHelper.putString2("share_install_invite_code", info.getInvite_code());
        PreferenceHelper.putString2("share_install_from", info.getFrom());
        PreferenceHelper.putString2("share_install_batchid", info.getInstallbatchid());
        String customerId = info.getQid();
        // Without a qid, the three fields stay stored but nothing is reported and
        // install_customer_data is not written, so later launches have nothing to resend.
        if (TextUtils.isEmpty(customerId)) return;
        PreferenceHelper.putString2("install_customer_data", data);
        OaidReporter.reportInstall(
                info.getInstallbatchid(), customerId);
        SystemUtils.setClipboardText(context, "");
    }

    private static void uploadPendingInstall() {
        String info_str = PreferenceHelper.getString2("install_customer_data", "");
        // Empty means no first-launch callback ever saved data with a qid.
        if (TextUtils.isEmpty(info_str)) return;
        if (PreferenceHelper.getBoolean2("share_install_log_upload", false)) return;
        // Malformed stored JSON is caught and only logged, so startup continues.
        try {
            InstallInfo info = new Gson().fromJson(info_str, InstallInfo.class);
            OaidReporter.reportInstall(info.getInstallbatchid(), info.getQid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
