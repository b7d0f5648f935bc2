// Stand-in for the maker's global_lib preference store: app-wide values in one SharedPreferences file.
package com.iflytek.global_lib.local;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalPreference {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("global_preference", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
