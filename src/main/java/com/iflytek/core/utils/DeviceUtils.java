/*
 * Device queries made through the context held by ApplicationUtils, so ApplicationUtils.init must
 * run first: IMEI, screen size in pixels and the Wi-Fi MAC address.
 */
package com.iflytek.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * @return IMEI，无权限读取时（Android 10 起普通应用均无）为 null
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        TelephonyManager manager = (TelephonyManager) ApplicationUtils.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getScreenWidth() {
        // Pixels of the current display metrics, so width and height swap when the configuration
        // changes orientation.
        return ApplicationUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ApplicationUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddressByWifiInfo() {
        WifiManager manager = (WifiManager) ApplicationUtils.getContext().getSystemService(Context.WIFI_SERVICE);
        return manager.getConnectionInfo().getMacAddress();
    }
}
