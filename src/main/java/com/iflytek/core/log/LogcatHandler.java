/*
 * Forwards each message to Logcat only when the configuration enables its priority level; init
 * needs no setup.
 */
package com.iflytek.core.log;

import android.content.Context;
import android.util.Log;

/**
 * Logcat日志处理器
 */
public class LogcatHandler implements ILogHandler {

    @Override
    public void log(int priority, String tag, String msg, Configuration configuration) {
        if(configuration.debug(priority)){
            Log.println(priority, tag, msg);
        }
    }

    @Override
    public void init(Context context) {

    }
}
