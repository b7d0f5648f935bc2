/*
 * Reads and writes single int and string values in the shared preferences file named after the
 * package plus _preferences, the file the platform's default preferences also use; missing keys
 * read as 0 and the empty string.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用默认的 SharedPreferences
 */
public class DefaultPreference {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
