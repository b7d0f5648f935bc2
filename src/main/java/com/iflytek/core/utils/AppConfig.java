/*
 * Both identifiers resolve to the package name from the context held by ApplicationUtils, so
 * ApplicationUtils.init must run first.
 */
package com.iflytek.core.utils;

/**
 * 请求报文中的应用标志与业务包名
 */
public class AppConfig {

    /**
     * 应用标志：应用的 applicationId（包名）
     */
    public static String getAppId() {
        return ApplicationUtils.getContext().getPackageName();
    }

    /**
     * 业务包名
     */
    public static String getBusiAppId() {
        return ApplicationUtils.getContext().getPackageName();
    }
}
