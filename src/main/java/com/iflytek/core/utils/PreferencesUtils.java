/*
 * Reads and writes strings in the app's default SharedPreferences file.
 */
package com.iflytek.core.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 读写
 */
public class PreferencesUtils {

    /**
     * @return 未保存过时为 null
     */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded.
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
