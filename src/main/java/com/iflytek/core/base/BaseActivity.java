/*
 * Base activity that caches the application context in mAppContext during onCreate, so subclasses
 * can use it only after super.onCreate has run.
 */
package com.iflytek.core.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 基础activity
 * 在内容创建之后，可以获取到AppContext
 *
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * applicationContext
     */
    protected Context mAppContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = getApplicationContext();
    }
}
