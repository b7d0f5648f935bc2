/*
 * Runs code on the main thread through one shared main-looper Handler.
 */
package com.iflytek.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具
 */
public class ThreadUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在主线程执行：当前已是主线程则立即执行，否则投递
     */
    public static void runOnUIThread(Runnable runnable) {
        // On the main thread the runnable finishes before this method returns; from other threads
        // it runs later, after messages posted earlier.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
