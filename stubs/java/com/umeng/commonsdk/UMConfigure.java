// Stand-in for Umeng common (com.umeng.commonsdk.UMConfigure): the served AAR fails bytecode verification under Robolectric and reports to Umeng's cloud; here setup only switches the event log.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean debugLog;

    public static void setLogEnabled(boolean enabled) {
        debugLog = enabled;
    }

    public static boolean isDebugLog() {
        return debugLog;
    }

    public static void preInit(Context context, String appkey, String channel) {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }

    public static void setProcessEvent(boolean enabled) {
    }
}
