/*
 * Each call builds a new RequestQueue with its own thread pool, separate from the
 * SingleRequestQueen instance.
 */
package com.iflytek.core.volley.toolbox;

import android.content.Context;

import com.iflytek.core.volley.RequestQueue;

/**
 * 请求队列工厂
 */
public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
