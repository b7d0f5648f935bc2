/*
 * Lazily created process-wide RequestQueue; quitRequest cancels each request whose tag is the
 * given Activity object itself.
 */
package com.iflytek.core.volley;

import android.app.Activity;
import android.content.Context;

/**
 * 全局唯一的请求队列，页面销毁时取消以该页面为标记的请求
 */
public class SingleRequestQueen extends RequestQueue {

    private static SingleRequestQueen sInstance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized SingleRequestQueen getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SingleRequestQueen();
        }
        return sInstance;
    }

    public void quitRequest(Activity activity) {
        cancelAll(activity);
    }
}
