/*
 * Describes the running device as a Gson-serializable bean whose fields map to short JSON keys,
 * and builds one shared default instance from Build constants and DeviceUtils lookups.
 * getDefaultDeviceInfo fills the fields on its first call and caches the result in a static field.
 * Later calls return the same object, so any setter applied to it is seen by every holder,
 * including request envelopes that embed it.
 */
package com.iflytek.core.domain;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.iflytek.core.utils.DeviceUtils;
import com.iflytek.core.utils.EncryptUtils;

@SuppressWarnings("unused")
public class DeviceInfo {

    /**
     * 设备型号
     */
    @SerializedName("dm")
    private String deviceModelNo;

    /**
     * 操作系统
     */
    @SerializedName("os")
    private String os;

    /**
     * 操作系统版本
     */
    @SerializedName("ov")
    private String osVersion;

    /**
     * 屏幕高 px
     */
    @SerializedName("sh")
    private String screenHeight;

    /**
     * 屏幕宽 px
     */
    @SerializedName("sw")
    private String screenWidth;

    /**
     * 运营商
     */
    @SerializedName("c")
    private String carriers;

    /**
     * IMEI
     */
    @SerializedName("imei")
    private String imei;

    /**
     * UUID 将MAC地址和IMEI号组合成字符串进行MD5，得到UUID
     */
    @SerializedName("uuid")
    private String uuid;

    /**
     * cpu
     */
    @SerializedName("cpu")
    private String cpu;

    /**
     * SIM
     */
    @SerializedName("sim")
    private String sim;

    /**
     * MAC地址
     */
    @SerializedName("mac")
    private String mac;

    /**
     * 保存默认手机信息
     */
    private static DeviceInfo sDefaultDeviceInfo = null;

    public String getDeviceModelNo() {
        return deviceModelNo;
    }

    public String getOS() {
        return os;
    }

    public String getOSVersion() {
        return osVersion;
    }

    public String getScreenHeight() {
        return screenHeight;
    }

    public String getScreenWidth() {
        return screenWidth;
    }

    public String getCarriers() {
        return carriers;
    }

    public String getIMEI() {
        return imei;
    }

    public String getUUID() {
        return uuid;
    }

    public String getCPU() {
        return cpu;
    }

    public String getSIM() {
        return sim;
    }

    public String getMAC() {
        return mac;
    }

    public void setDeviceModelNo(String deviceModelNo) {
        this.deviceModelNo = deviceModelNo;
    }

    public void setOS(String os) {
        this.os = os;
    }

    public void setOSVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setScreenHeight(String screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(String screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setCarriers(String carriers) {
        this.carriers = carriers;
    }

    public void setIMEI(String imei) {
        this.imei = imei;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public void setCPU(String cpu) {
        this.cpu = cpu;
    }

    public void setSIM(String sim) {
        this.sim = sim;
    }

    public void setMAC(String mac) {
        this.mac = mac;
    }

    /**
     * Returns the cached instance when present; values are read only once, so a change in screen
     * size or network address after the first call is not reflected.
     */
    public static DeviceInfo getDefaultDeviceInfo() {
        if (sDefaultDeviceInfo != null) {
            return sDefaultDeviceInfo;
        }

        DeviceInfo deviceInfo = new DeviceInfo();
        // OS is the fixed code "A" and CPU an empty string; carriers and SIM are never set here
        // and stay null.
        deviceInfo.setOS("A");
        deviceInfo.setCPU("");
        deviceInfo.setDeviceModelNo(Build.PRODUCT);
        deviceInfo.setIMEI(DeviceUtils.getIMEI());
        deviceInfo.setOSVersion(Build.VERSION.RELEASE);
        // Screen sizes are stored as text, for example a height of 1920 becomes "1920".
        deviceInfo.setScreenHeight("" + DeviceUtils.getScreenHeight());
        deviceInfo.setScreenWidth("" + DeviceUtils.getScreenWidth());

        // The MAC address is fetched once and used both for the MAC field and, placed in front of
        // the IMEI, as the input to the MD5 that yields the UUID; IMEI is read a second time for
        // that input.
        String mac = DeviceUtils.getMacAddressByWifiInfo();
        deviceInfo.setUUID(EncryptUtils.encryptMD5ToString(mac + DeviceUtils.getIMEI()));
        deviceInfo.setMAC(mac);

        sDefaultDeviceInfo = deviceInfo;

        return deviceInfo;
    }
}
