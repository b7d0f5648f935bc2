/*
 * Log sink contract: init takes a Context, and log receives priority, tag, message and
 * Configuration.
 */
package com.iflytek.core.log;

import android.content.Context;

/**
 * 日志处理器
 */
public interface ILogHandler {

    void log(int priority, String tag, String msg, Configuration configuration);

    void init(Context context);
}
