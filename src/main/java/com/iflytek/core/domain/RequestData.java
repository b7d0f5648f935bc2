/*
 * Builds the request envelope sent with each call. createRequestData stamps it with application
 * and business identifiers, a fresh serial number, the action code, parameters, the app version
 * and the shared default device description. Fields serialize under one- or two-letter JSON keys
 * through Gson annotations, and setters let a caller override any part after the factory has
 * filled it.
 */
package com.iflytek.core.domain;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.iflytek.core.utils.AppConfig;
import com.iflytek.core.utils.ApplicationUtils;

import java.util.UUID;

@SuppressWarnings("unused")
public class RequestData {

    /**
     * Shortcut for actions that take no parameters.
     */
    public static RequestData createRequestData(String actionId) {
        return createRequestData(actionId, null);
    }

    /**
     * Each call creates a new envelope with its own serial: a random UUID with its four dashes
     * removed, giving 32 hex characters. A null parameter object is replaced by an empty one so
     * the "p" key always holds an object.
     */
    public static RequestData createRequestData(String actionId, JsonObject requestParams) {

        RequestData data = new RequestData();

        //应用标志
        data.appId = AppConfig.getAppId();

        //请求序列号
        data.requestSn = UUID.randomUUID().toString().replaceAll("-", "");

        data.method = actionId;

        if (requestParams != null) {
            data.requestParams = requestParams;
        } else {
            data.requestParams = new JsonObject();
        }

        //应用版本号
        data.appVersion = "" + ApplicationUtils.getAppVersionCode();

        //设备信息
        data.deviceInfo = DeviceInfo.getDefaultDeviceInfo();

        //业务包名
        data.busiAppId = AppConfig.getBusiAppId();

        // Every envelope built here refers to the same cached DeviceInfo object, so changing it
        // through one envelope's getDeviceInfo affects all of them.
        return data;
    }

    /**
     * 应用标志
     */
    @SerializedName("a")
    private String appId;

    /**
     * 业务标志
     */
    @SerializedName("b")
    private String busiAppId;

    /**
     * 请求序列号
     */
    @SerializedName("sn")
    private String requestSn;

    /**
     * 功能代码
     */
    @SerializedName("m")
    private String method;

    /**
     * 请求参数
     */
    @SerializedName("p")
    private JsonObject requestParams = new JsonObject();

    /**
     * 应用版本号
     */
    @SerializedName("av")
    private String appVersion;

    /**
     * 设备信息
     */
    @SerializedName("d")
    private DeviceInfo deviceInfo;

    public String getBusiAppId() {
        return busiAppId;
    }

    public void setBusiAppId(String busiAppId) {
        this.busiAppId = busiAppId;
    }

    public String getRequestSn() {
        return requestSn;
    }

    public void setRequestSn(String requestSn) {
        this.requestSn = requestSn;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public JsonObject getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(JsonObject requestParams) {
        this.requestParams = requestParams;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
