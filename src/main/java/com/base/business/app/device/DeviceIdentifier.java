package com.base.business.app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.base.business.R;
import com.base.business.common.storage.PreferenceHelper;
import com.base.business.utils.ColorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * @Description: 设备标识符获取工具类
 */
public class DeviceIdentifier {

    /**
     * 获取IMEI
     */
    public static String getImei(Context context) {
        // The cached IMEI is preferred. The device is queried only when the cache fails
        // isValidImei, and only with READ_PHONE_STATE granted. Only a valid result is stored. An
        // invalid result or any exception returns null and leaves the cache unchanged.
        String imei = PreferenceHelper.getString2("key_ime", null);
        if (!isValidImei(imei)) {
            try {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = telephonyMgr.getDeviceId();
                }
                if (!isValidImei(imei)) {
                    return null;
                }

                PreferenceHelper.putStringAsync("key_ime", imei);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return imei;
    }

    /**
     * 获取Android ID
     */
    public static String getAndroidId(Context context) {
        // The stored ID is reused unless it is empty, "null" or listed. Otherwise it is read from
        // Settings and stored even if rejected. If it is still rejected, it is replaced by a
        // persisted random UID.
        String androidId = PreferenceHelper.getString2("key_android_id", null);
        if (!isNotBlacklisted(androidId)) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                PreferenceHelper.putStringAsync("key_android_id", androidId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!isNotBlacklisted(androidId)) {
                androidId = getDeviceUid();
                PreferenceHelper.putStringAsync("key_android_id", androidId);
            }
        }

        return androidId;
    }

    /**
     * Android IDs in this list are rejected just like empty ones.
     */
    private static final List<String> blacklist = new ArrayList<>();
    static {
        blacklist.add("9774d56d682e549c");
        blacklist.add("0123456789abcdef");
        blacklist.add("a5f5faddde9e9f02");
        blacklist.add("8e17f7422b35fbea");
    }

    /**
     * Rejects empty input, "null", anything shorter than 3 characters, and one repeated character.
     * For "112", count is 1 against a length minus one of 2, so it passes.
     */
    public static boolean isValidImei(String imei) {
        if (TextUtils.isEmpty(imei) || "null".equals(imei)) {
            return false;
        }

        if (imei.length() < 3) {
            return false;
        }

        int count = 0;
        for (int i = 0; i < imei.length() - 1; ++i) {
            if (imei.charAt(i) == imei.charAt(i + 1)) {
                count++;
            }
        }

        return count != imei.length() - 1;
    }

    private static boolean isNotBlacklisted(String androidId) {
        if (TextUtils.isEmpty(androidId) || "null".equals(androidId)) {
            return false;
        }

        return !blacklist.contains(androidId);
    }

    /**
     * The UID is generated once and then reused from preferences.
     */
    private static String getDeviceUid() {
        String uid = PreferenceHelper.getString2("key_device_uid", null);
        if (TextUtils.isEmpty(uid)) {
            uid = generateDeviceUid();
            PreferenceHelper.putStringAsync("key_device_uid", uid);
        }

        return uid;
    }

    private static String generateDeviceUid() {
        // The default_qid text is followed by 32 hex characters of a random UUID with its dashes
        // removed.
        String uuid = UUID.randomUUID().toString().replace("-", "");
        return ColorUtils.getString(R.string.default_qid) + uuid;
    }
}
