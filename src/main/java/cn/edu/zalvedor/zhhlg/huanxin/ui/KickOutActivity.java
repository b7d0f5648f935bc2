/*
 * Base for screens that must close when a kick-out broadcast arrives. onCreate registers a
 * receiver for ACTION_KICKOUT through ReceiverSafeContext and onDestroy unregisters it. On that
 * action the receiver calls kickOut, which finishes the activity and can be overridden. The layout
 * hooks are empty and the layout id is 0, so subclasses supply their own views.
 */
package cn.edu.zalvedor.zhhlg.huanxin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.edu.zalvedor.zhhlg.base.BaseActivity;
import cn.edu.zalvedor.zhhlg.receiver.ReceiverSafeContext;

public class KickOutActivity extends BaseActivity {

    public static final String ACTION_KICKOUT = "com.iflytek.im.kickout";
    /**
     * Set to this activity in onCreate; null before that.
     */
    public Context mContext;

    private BroadcastReceiver mKickOutReceiver;

    @Override
    protected int getLayoutXml() {
        return 0;
    }

    @Override
    protected void onViewInit() {

    }

    @Override
    protected void onActionInit() {

    }

    @Override
    protected void onDataInit() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_KICKOUT);
        mKickOutReceiver = new KickOutBroadcast();
        // Registration in onCreate pairs with unregisterReceiver in onDestroy, so the receiver
        // lives exactly as long as the activity.
        new ReceiverSafeContext(this).registerReceiver(mKickOutReceiver, intentFilter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy while the activity is still a valid context; the
        // field is then cleared.
        unregisterReceiver(mKickOutReceiver);
        mKickOutReceiver = null;
        super.onDestroy();
    }

    protected void kickOut() {
        finish();
    }

    private class KickOutBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_KICKOUT.equals(action)) {
                kickOut();
            }
        }
    }
}
