/*
 * Receives broadcasts. onReceive takes the extras Bundle from each delivered Intent, and that
 * Bundle is null when the Intent carries no extras.
 */
package cn.edu.zalvedor.zhhlg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MessageRemindReceiver extends BroadcastReceiver {
    private static final String TAG = "chitin";

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
    }
}
