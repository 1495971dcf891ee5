// Stand-in for the com.device.collector device-fingerprint collector, which no registry here
// serves. It reads nothing from the device: every value is unknown, given as the text "null" the
// way its callers write unknown values ("null|null|null" for the network triple, 0 images).
package com.device.collector;

public class DeviceCollector {

    private static final String UNKNOWN = "null";

    public static String getIsYueyu() {
        return UNKNOWN;
    }

    public static String getMac() {
        return UNKNOWN;
    }

    public static String getSsid() {
        return UNKNOWN;
    }

    public static String getBssid() {
        return UNKNOWN;
    }

    public static String getIpAddress() {
        return UNKNOWN;
    }

    public static String getEle() {
        return UNKNOWN;
    }

    public static String getState() {
        return UNKNOWN;
    }

    public static String getTemperature() {
        return UNKNOWN;
    }

    public static String getInsertSim() {
        return UNKNOWN;
    }

    public static String getOperatorType() {
        return UNKNOWN;
    }

    public static String getBrightness() {
        return UNKNOWN;
    }

    public static String getVolume() {
        return UNKNOWN;
    }

    public static String getUsb() {
        return UNKNOWN;
    }

    public static String getLockScreen() {
        return UNKNOWN;
    }

    public static int getImageCount() {
        return 0;
    }

    public static String getDeviceRestart() {
        return UNKNOWN;
    }

    public static String getOpenPassword() {
        return UNKNOWN;
    }

    public static String getNetworkInfo() {
        return UNKNOWN + "|" + UNKNOWN + "|" + UNKNOWN;
    }
}
