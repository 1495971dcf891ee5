package com.base.business.app.device;

import com.device.collector.DeviceCollector;
import com.base.business.AppContext;
import com.base.business.app.account.bean.LoginInfo;
import com.base.business.app.account.manager.AccountManager;
import com.base.business.common.storage.PreferenceHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * @Description: 扩展的设备信息获取工具类
 */
public class ExtendedDeviceInfo extends DeviceInfo {

    /**
     * Value before the first refresh: three "|"-separated fields, each reading "null".
     */
    private static String networkInfo = "null|null|null";

    /***************** 扩展的设备信息 *******************/
    public static String getDeviceReportJson() {
        // An exception from any put stops filling. Fields already added are kept, later ones are
        // left out, and the partial JSON is still returned.
        JSONObject json = new JSONObject();

        try {
            json.put("mac", DeviceCollector.getMac());// mac地址
            json.put("ssid", DeviceCollector.getSsid());// wifi ssid名称
            json.put("bssid", DeviceCollector.getBssid());// wifi bssid

            json.put("ipAddress", DeviceCollector.getIpAddress());// ip地址
            json.put("locationType", "gaode");// 定位类型
            json.put("lat", getLatitude());// 纬度
            json.put("lng", getLongitude());// 经度
            json.put("ele", DeviceCollector.getEle());
            json.put("state", DeviceCollector.getState());
            json.put("temperature", DeviceCollector.getTemperature());// 温度
            json.put("insertsim", DeviceCollector.getInsertSim());// 是否插入SIM卡
            json.put("operatortype", DeviceCollector.getOperatorType());// 运营商类型
            json.put("brightness", DeviceCollector.getBrightness());// 手机当前屏幕亮度
            json.put("volume", DeviceCollector.getVolume());// 当前音量
            json.put("usb", DeviceCollector.getUsb());// USB连接状态
            json.put("cpu", HardwareInfo.getCpu());// CPU信息
            json.put("lockscreen", DeviceCollector.getLockScreen());// 锁屏状态
            int imageCount = DeviceCollector.getImageCount();
            // Both branches go through string concatenation, so this value is always a JSON
            // string, e.g. 42 becomes "42".
            json.put("imagecount", "" + (imageCount == 0 ? "null" : imageCount));// 图片个数，0 时为 null
            json.put("device_restart", DeviceCollector.getDeviceRestart());// 设备是否重启
            json.put("open_password", DeviceCollector.getOpenPassword());// 是否开启密码
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取缓存的网络信息
     */
    public static String getNetworkInfo() {
        // Returns the cached value without querying the device; only refreshNetworkInfo updates
        // it.
        return networkInfo;
    }

    /**
     * 重新获取并缓存网络信息
     */
    public static String refreshNetworkInfo() {
        networkInfo = DeviceCollector.getNetworkInfo();
        return networkInfo;
    }

    /**
     * 用户登录态
     */
    public static String getAccountSession() {
        return AccountManager.getInstance(AppContext.getContext()).getLoginToken();
    }

    public static String getAccountName() {
        LoginInfo loginInfo = AccountManager.getInstance(AppContext.getContext()).getCurLoginInfo();
        // Empty string, never null, when there is no login info or no account name.
        return loginInfo != null && loginInfo.getAccount() != null ? loginInfo.getAccount() : "";
    }

    public static boolean isLoggedIn() {
        return AccountManager.getInstance(AppContext.getContext()).isLogin();
    }

    /**
     * 数美DID
     */
    public static String getShumeiDeviceId() {
        return com.ishumei.g.a.b();
    }

    /**
     * 设备指纹
     */
    public static String getDeviceFingerprint() {
        return FingerprintProvider.getFingerprint();
    }

    /**
     * 设备标签
     */
    public static String getDeviceTag() {
        return HardwareInfo.getDeviceTag();
    }

    public static String getInstalledApps() {
        return com.base.business.app.channel.ChannelManager.getInstance().getInstalledApps();
    }

    public static String getRunningProcesses() {
        return com.base.business.app.channel.ChannelManager.getInstance().getRunningProcesses(AppContext.getContext());
    }

    /**
     * The default is today's date as yyMMdd. When no install date is stored, each call reports the
     * current day, and nothing is saved here.
     */
    public static String getInstallDate() {
        return PreferenceHelper.getString2("key_install_date", new SimpleDateFormat("yyMMdd").format(new Date()));
    }

    public static String getInstallDateFormatted() {
        String text = getInstallDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        // Non-lenient parsing rejects impossible fields such as month 13. That input and any
        // unparseable text return "". A two-digit year is expanded using SimpleDateFormat's
        // century window, 80 years back and 20 ahead.
        sdf.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(sdf.parse(text));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取分享邀请码
     */
    public static String getShareInviteCode() {
        return PreferenceHelper.getString2("share_install_invite_code","");
    }

    /**
     * 获取分享渠道参数数据
     */
    public static String getShareInstallFrom() {
        return PreferenceHelper.getString2("share_install_from","");
    }
}
