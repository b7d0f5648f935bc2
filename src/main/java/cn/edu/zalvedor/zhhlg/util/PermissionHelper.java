/*
 * Filters a requested permission list to what applies on the running Android version, asks the
 * system only for those not yet granted, and turns the system's answer into a call on the
 * Activity's Callback. request maps each name through mapPermission, drops names the package
 * manager does not know, and then does one of two things: it starts the system dialog, or it
 * reports success at once when nothing is missing. The Activity must forward its own
 * onRequestPermissionsResult to the method of the same name here, which calls onAllGranted or
 * onDenied after a dialog. Both paths report only if the Activity implements Callback.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求助手。
 * <p>
 * 根据 Android 版本自动映射权限常量，Android 13+ 上跳过 WRITE_EXTERNAL_STORAGE。
 */
public class PermissionHelper {

    private static final String TAG = "PermissionHelper";

    /**
     * Implemented by the Activity itself; the helper finds it by an instanceof check, not by
     * registration.
     */
    public interface Callback {
        /** 全部权限已授予。 */
        void onAllGranted();

        /** 有权限被拒绝，携带被拒绝的权限数组。 */
        void onDenied(String[] deniedPermissions);
    }

    /**
     * 请求指定权限组，自动处理 Android 版本兼容性。
     *
     * @param activity  Activity 上下文（同时需实现 {@link Callback}）
     * @param permissions 需要请求的权限名数组（可用 Manifest.permission 常量）
     * @param requestCode 请求码
     */
    public static void request(Activity activity, @NonNull String[] permissions, int requestCode) {
        // A null or empty request returns without any callback, so the caller is told nothing.
        if (activity == null || permissions == null || permissions.length == 0) {
            return;
        }

        List<String> toRequest = new ArrayList<>();
        for (String perm : permissions) {
            String mapped = mapPermission(perm);
            if (mapped == null) {
                Log.w(TAG, "权限在当前系统无效或已废弃: " + perm);
                continue;
            }
            // 双重校验：确认系统中真的存在该权限
            try {
                // Throws NameNotFoundException for a name this system does not define, such as a
                // permission from a newer API level. That name is then skipped rather than sent to
                // requestPermissions.
                activity.getPackageManager().getPermissionInfo(mapped, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "当前系统无此权限: " + mapped);
                continue;
            }
            if (ContextCompat.checkSelfPermission(activity, mapped)
                    != PackageManager.PERMISSION_GRANTED) {
                toRequest.add(mapped);
            } else {
                Log.d(TAG, "已授权: " + mapped);
            }
        }

        // If every valid name is already granted, or every name was dropped, no dialog is shown
        // and onAllGranted fires synchronously inside request.
        if (!toRequest.isEmpty()) {
            ActivityCompat.requestPermissions(activity,
                    toRequest.toArray(new String[0]), requestCode);
        } else if (activity instanceof Callback) {
            ((Callback) activity).onAllGranted();
        }
    }

    /**
     * 在 onRequestPermissionsResult 中调用此方法，统一回调。
     * activity 必须实现 {@link Callback}。
     */
    public static void onRequestPermissionsResult(@NonNull Activity activity,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (!(activity instanceof Callback)) {
            return;
        }
        List<String> denied = new ArrayList<>();
        // Starts false for an empty result array, which the system may deliver when the request is
        // interrupted, so that case ends in onDenied with an empty array.
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            Log.d(TAG, "权限结果: " + permissions[i] + " = " + grantResults[i]);
            // On API 33+ a READ_MEDIA_ result is skipped entirely. For example, results
            // [READ_MEDIA_IMAGES denied, CAMERA granted] still end in onAllGranted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && permissions[i].startsWith("android.permission.READ_MEDIA_")) {
                // Android 13+ 下媒体权限的结果不计入拒绝列表
                Log.d(TAG, "高版本媒体权限，允许部分访问即可: " + permissions[i]);
                continue;
            }
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                denied.add(permissions[i]);
                // 检查是否永久拒绝（shouldShowRequestPermissionRationale == false 且未授权）
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    Log.w(TAG, "权限被永久拒绝或一次性授权结束: " + permissions[i]);
                } else {
                    Log.w(TAG, "权限被用户拒绝: " + permissions[i]);
                }
            }
        }
        if (allGranted) {
            ((Callback) activity).onAllGranted();
        } else {
            ((Callback) activity).onDenied(denied.toArray(new String[0]));
        }
    }

    /**
     * 将传入的权限常量映射到当前 Android 版本可用的权限。
     *
     * @return 有效权限名；null 表示应跳过该权限
     */
    private static String mapPermission(String permission) {
        // On API 33+ READ_EXTERNAL_STORAGE becomes READ_MEDIA_IMAGES and WRITE_EXTERNAL_STORAGE is
        // dropped; every other name, and every name below API 33, passes through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13+ (API 33+)
            switch (permission) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    // 迁移到媒体图片权限
                    return Manifest.permission.READ_MEDIA_IMAGES;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    // 该权限在 Android 13+ 上无效，跳过
                    return null;
                default:
                    return permission;
            }
        }
        // Android < 13
        return permission;
    }
}
