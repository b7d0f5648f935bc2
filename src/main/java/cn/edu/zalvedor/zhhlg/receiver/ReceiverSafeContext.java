/*
 * Wraps a Context so that dynamic receiver registration passes the not-exported flag on Android 13
 * (API 33) and above, which keeps broadcasts from other apps from being delivered; older versions
 * register the normal way. The three-argument registerReceiver overload is looked up and invoked
 * by reflection, and any exception there falls back to the plain two-argument call.
 */
package cn.edu.zalvedor.zhhlg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 动态广播注册上下文包装类
 * api 33 and above，注册广播时需要设置不导出
 */
public class ReceiverSafeContext extends ContextWrapper {

    /**
     * Has the same value as Context.RECEIVER_NOT_EXPORTED and is passed as the flags argument of
     * the reflective call.
     */
    private static final int RECEIVER_NOT_EXPORTED = 0x00000004;

    public ReceiverSafeContext(Context context) {
        super(context);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                Method method = Context.class.getMethod("registerReceiver", BroadcastReceiver.class, IntentFilter.class, int.class);
                return (Intent) method.invoke(this, receiver, filter, RECEIVER_NOT_EXPORTED);
            } catch (Exception e) {
                e.printStackTrace();
                return super.registerReceiver(receiver, filter);
            }
        }
        return super.registerReceiver(receiver, filter);
    }
}
