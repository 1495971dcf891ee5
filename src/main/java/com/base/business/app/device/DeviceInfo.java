package com.base.business.app.device;

import android.os.Build;
import android.text.TextUtils;

import com.device.collector.DeviceCollector;
import com.base.business.AppContext;
import com.base.business.AppVersionInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.common.storage.PreferenceHelper;
import com.base.lib.common.utils.Md5Utils;
import com.base.lib.common.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 设备信息获取接口
 */
public class DeviceInfo {

    /**
     * Built once per process and reused by every later call; it is never persisted, so a restart
     * produces a new value.
     */
    private static String batchId;

    public static String getImei() {
        return DeviceIdentifier.getImei(AppContext.getContext());
    }

    public static String getDeviceId() {
        return DeviceIdentifier.getAndroidId(AppContext.getContext());
    }

    public static String getAccountId() {
        return AccountManager.getInstance(AppContext.getContext()).getAccid();
    }

    public static String getMuid() {
        return AccountManager.getInstance(AppContext.getContext()).getMuid();
    }

    public static String getAppTypeId() {
        return AppVersionInfo.getAppTypeId();
    }

    public static String getAppQid() {
        return QidProvider.getQid();
    }

    public static String getAppCqid() {
        return QidProvider.getCqid();
    }

    public static String getAppVersion() {
        return AppVersionInfo.getVersionName();
    }

    public static String getPackageName() {
        return AppVersionInfo.getPackageName();
    }

    public static String getAppVersionInt() {
        return AppVersionInfo.getVersionCode();
    }

    public static String getOs() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getProvince() {
        return com.base.business.location.LocationHelper.getInstance().getProvince();
    }

    public static String getCity() {
        return com.base.business.location.LocationHelper.getInstance().getCity();
    }

    public static String getCountry() {
        return com.base.business.location.LocationHelper.getInstance().getCountry();
    }

    /**
     * Format is "width*height" in pixels, e.g. 1080 and 2340 give "1080*2340".
     */
    public static String getScreenResolution() {
        return AppContext.getContext().getResources().getDisplayMetrics().widthPixels
                + "*" + AppContext.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String getNetworkType() {
        return NetworkUtils.getNetworkType(AppContext.getContext());
    }

    /**
     * Sends "1" for a guest account and "0" otherwise.
     */
    public static String getTouristFlag() {
        return AccountManager.getInstance(AppContext.getContext()).isGuest() ? "1" : "0";
    }

    /**
     * The hash mixes the current time with IMEI and device ID, so each process start gets a
     * distinct id. A null IMEI is concatenated as the text "null" rather than failing.
     */
    public static String getBatchId() {
        if (TextUtils.isEmpty(batchId)) {
            batchId = Md5Utils.md5(System.currentTimeMillis() + ExtendedDeviceInfo.getImei() + ExtendedDeviceInfo.getDeviceId());
        }
        return batchId;
    }

    public static String getYueyuFlag() {
        return DeviceCollector.getIsYueyu();
    }

    /**
     * Seconds, not milliseconds: 1234567890123 ms becomes "1234567890".
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Missing station info is sent as the literal text "null", so this value is never a Java null.
     */
    public static String getBaseStation() {
        JSONObject jsonObject = com.device.collector.station.BaseStationCollector.getInstance(AppContext.getContext()).getBaseStationInfo();
        if (jsonObject == null) {
            return "null";
        } else {
            return jsonObject.toString();
        }
    }

    /**
     * Empty or missing latitude is reported as the literal text "null".
     */
    public static String getLatitude() {
        String lat = com.base.business.location.LocationHelper.getInstance().getLatitude();
        if (TextUtils.isEmpty(lat)) {
            return "null";
        } else {
            return lat;
        }
    }

    /**
     * Empty or missing longitude is reported as the literal text "null".
     */
    public static String getLongitude() {
        String lng = com.base.business.location.LocationHelper.getInstance().getLongitude();
        if (TextUtils.isEmpty(lng)) {
            return "null";
        } else {
            return lng;
        }
    }

    /**
     * A fixed value: the key is always sent with the literal text "null".
     */
    public static String getAppVers() {
        return "null";
    }

    public static String getAppVersInt() {
        return "null";
    }

    /**
     * Empty string when nothing is stored under this key; this getter only reads.
     */
    public static String getAaid() {
        return PreferenceHelper.getString2("app_device_aaid","");
    }

    public static String getOaid() {
        return PreferenceHelper.getString2("app_device_oaid","");
    }

    /**
     * 获取 his 系列上报参数
     */
    public static String getHispIdc(){
        return com.base.business.app.report.ReportParamsProvider.getInstance().getHispIdc();
    }

    public static String getHispId(){
        return com.base.business.app.report.ReportParamsProvider.getInstance().getHispId();
    }

    public static String getHisCidc(){
        return com.base.business.app.report.ReportParamsProvider.getInstance().getHisCidc();
    }

    public static String getHisCid(){
        return com.base.business.app.report.ReportParamsProvider.getInstance().getHisCid();
    }

    /**
     * 获取来源渠道参数
     */
    public static String getSrcQid(){
        return com.base.business.utils.SourceChannelHelper.getInstance().getSrcQid();
    }

    public static String getSrcPlat() {
        return com.base.business.utils.SourceChannelHelper.getInstance().getSrcPlat();
    }

    /**
     * Builds a new map and re-reads every source on each call, so "ts" changes between calls while
     * "obatchid" stays the same within a process. The keys are the parameter names sent to the
     * server. A value that cannot be obtained, for example imei, is sent as the text "null".
     */
    public static Map<String, String> getDeviceParams() {
        Map<String, String> deviceParams = new HashMap<>();

        deviceParams.put("imei", getImei());
        deviceParams.put("deviceid", getDeviceId());
        deviceParams.put("accid", getAccountId());
        deviceParams.put("muid", getMuid());
        deviceParams.put("apptypeid", getAppTypeId());
        deviceParams.put("appqid", getAppQid());
        deviceParams.put("appcqid", getAppCqid());
        deviceParams.put("appver", getAppVersion());
        deviceParams.put("appverint", getAppVersionInt());
        deviceParams.put("os", getOs());
        deviceParams.put("osversion", getOsVersion());
        deviceParams.put("device", getDeviceModel());
        deviceParams.put("devicebrand", getDeviceBrand());
        deviceParams.put("province", getProvince());
        deviceParams.put("city", getCity());
        deviceParams.put("country", getCountry());
        deviceParams.put("pixel", getScreenResolution());
        deviceParams.put("network", getNetworkType());
        deviceParams.put("istourist", getTouristFlag());
        // Constant for the life of the process, unlike "ts" below, which changes on every call.
        deviceParams.put("obatchid", getBatchId());
        deviceParams.put("isyueyu", getYueyuFlag());
        deviceParams.put("ts", getTimestamp());
        deviceParams.put("basestation", getBaseStation());
        deviceParams.put("lat", getLatitude());
        deviceParams.put("lng", getLongitude());
        deviceParams.put("appvers", getAppVers());
        deviceParams.put("appversint", getAppVersInt());
        deviceParams.put("aaid", getAaid());
        deviceParams.put("oaid", getOaid());
        // his 系列参数
        deviceParams.put("hispidc", getHispIdc());
        deviceParams.put("hispid", getHispId());
        deviceParams.put("hiscidc", getHisCidc());
        deviceParams.put("hiscid", getHisCid());
        // 来源渠道参数
        deviceParams.put("srcqid", getSrcQid());
        deviceParams.put("srcplat", getSrcPlat());
        // Retrofit refuses a null form field, so missing values go out as "null" like basestation.
        for (Map.Entry<String, String> entry : deviceParams.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("null");
            }
        }
        return deviceParams;
    }
}
