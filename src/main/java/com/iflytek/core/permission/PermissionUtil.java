/*
 * Filters a permission array down to the entries the app does not yet hold.
 */
package com.iflytek.core.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速权限动态申请
 */
public class PermissionUtil {

    /**
     * Returns the non-empty names not yet granted, in input order, keeping duplicates.
     * WRITE_SETTINGS is tested with Settings.System.canWrite from API 23 and is never returned
     * below it; every other name is tested with checkSelfPermission.
     */
    public static String[] ignoreGrantedPermissions(
            Context context,
            String[] permissions) {
        boolean isWriteEnabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0之后修改系统权限的处理
            isWriteEnabled = Settings.System.canWrite(context);
        }
        List<String> realPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                continue;
            }
            if ((Manifest.permission.WRITE_SETTINGS.equals(permission) && !isWriteEnabled)
                    || (!Manifest.permission.WRITE_SETTINGS.equals(permission) &&
                    ContextCompat.checkSelfPermission(context, permission) !=
                            PackageManager.PERMISSION_GRANTED)) {
                realPermissions.add(permission);
            }
        }
        return realPermissions.toArray(new String[realPermissions.size()]);
    }
}
