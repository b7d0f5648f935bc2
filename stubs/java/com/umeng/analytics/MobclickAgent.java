// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): events are written to the log instead of Umeng's cloud.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO, MANUAL
    }

    /**
     * The mode is ignored in this stub. Umeng uses it to choose between automatic and manual page
     * tracking.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        onEventObject(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (UMConfigure.isDebugLog()) {
            Log.i("MobclickAgent", eventId + " " + label);
        }
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        if (UMConfigure.isDebugLog()) {
            Log.i("MobclickAgent", eventId + (map == null ? "" : " " + map));
        }
    }
}
