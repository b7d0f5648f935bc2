/*
 * Stores and reads a single user call id string in a private SharedPreferences file.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    public static void saveUserId(Context context, String userId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("openduo-sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("user-call-id", userId);
        // apply writes to disk in the background; a getUserId call right after still sees the new
        // value through the in-memory copy.
        edit.apply();
    }

    public static String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("openduo-sp", Context.MODE_PRIVATE);
        // Returns null when no id was ever saved.
        return sharedPreferences.getString("user-call-id", null);
    }
}
