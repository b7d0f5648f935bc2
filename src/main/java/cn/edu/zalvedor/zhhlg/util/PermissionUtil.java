/*
 * Asks the system for the given permissions when at least one of them is not yet granted, with no
 * result handling of its own.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {



    /**
     * 动态申请权限
     * @param context 注意是activity
     * @param permissions   需要申请的权限列表
     * @param PermissionsRequest    自定义的一个请求码
     */
    public static void request(Activity context, String[] permissions, int PermissionsRequest) {
        // 检查是否所有权限都已授予
        boolean allPermissionsGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                // One missing permission is enough; the whole array is then requested, including
                // names already granted.
                break;
            }
        }

        // 如果有任何一个权限未授予，则请求这些权限
        if (!allPermissionsGranted) {
            // The answer arrives in the Activity's onRequestPermissionsResult under this request
            // code.
            ActivityCompat.requestPermissions(context, permissions, PermissionsRequest);
        }
    }
}
