/*
 * IntentService that logs out in the background. Every queued intent, whatever it carries, calls
 * LoginActivity.logout on the worker thread with the application context and null.
 */
package cn.edu.zalvedor.zhhlg.service;

import android.app.IntentService;
import android.content.Intent;

import cn.edu.zalvedor.zhhlg.activity.LoginActivity;

/**
 * 后台执行注销
 */
public class LogoutRequestService extends IntentService {

    public LogoutRequestService() {
        super("LogoutRequestService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LoginActivity.logout(getApplicationContext(), null);
    }
}
