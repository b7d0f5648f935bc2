/*
 * Treats an intent as such a push only when its extras hold both the f and m keys; a null intent
 * or missing extras gives false.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.content.Intent;
import android.os.Bundle;

public class MobPushUtils {

    /**
     * 环信离线推送点开时，附加字段带有发送方 "f" 和消息 id "m"
     */
    public static boolean isImPush(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras != null && extras.containsKey("f") && extras.containsKey("m");
    }
}
