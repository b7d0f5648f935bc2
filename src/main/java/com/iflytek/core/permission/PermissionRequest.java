/*
 * Works out which requested permissions are still missing and, if any are, launches
 * PermissionActivity for them and waits for its result broadcast. start registers a receiver for
 * that broadcast before launching the activity, so the result cannot arrive unheard. The receiver
 * accepts only broadcasts whose permissions match this request's outstanding list, and
 * onReceiveResult then reports onGranted or onDenied, or keeps waiting. The callback gets onError
 * for an empty request, and onGranted without any prompt below API 23 or when everything is
 * already granted.
 */
package com.iflytek.core.permission;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.iflytek.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 快速权限动态申请
 */
public class PermissionRequest {

    /**
     * Application context, used to register and unregister the receiver and to start the activity
     * without holding on to an activity.
     */
    private Context context;

    /**
     * Permissions this request still waits for; entries leave as they are reported granted.
     */
    private List<String> permissionList;

    private String[] permissions;

    private PermissionCallback dpCallback;

    /**
     * Handed back unchanged to onGranted and onDenied so the caller can tell its requests apart.
     */
    private int requestCode;

    public PermissionRequest(Context context,
                             String[] permissions,
                             int requestCode,
                             PermissionCallback dpCallback) {
        this.context = context.getApplicationContext();
        this.permissions = permissions;
        this.permissionList = new ArrayList<>();
        this.requestCode = requestCode;
        this.dpCallback = dpCallback;
    }

    public void start() {
        // Below API 23 permissions are granted at install time, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            dpCallback.onGranted(requestCode);
            return;
        }

        // Only the first element is checked for null; null or empty later entries are dropped by
        // ignoreGrantedPermissions.
        if (permissions == null || permissions.length == 0 || permissions[0] == null) {
            dpCallback.onError(context.getString(R.string.permission_error_null));
            return;
        }

        //检查哪些权限是需要申请的
        String[] realPermissions = PermissionUtil.ignoreGrantedPermissions(context, permissions);
        if (realPermissions.length == 0) {
            dpCallback.onGranted(requestCode);
        } else {
            DPBroadcastReceiver receiver = new DPBroadcastReceiver();
            IntentFilter filter = new IntentFilter(PermissionActivity.BROADCAST_PERMISSIONS);
            // From API 33 a runtime receiver can be flagged RECEIVER_NOT_EXPORTED, which keeps
            // broadcasts from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }

            startPermissionActivity(realPermissions);
        }
    }

    /**
     * 开启权限请求界面
     */
    private void startPermissionActivity(String[] realPermissions) {
        // The permissions this request still waits for. The receiver ignores broadcasts whose
        // permissions are not exactly this list.
        permissionList.clear();
        permissionList.addAll(Arrays.asList(realPermissions));

        Intent intent = new Intent(context, PermissionActivity.class);
        // The stored context is the application context, which needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PermissionActivity.REQUEST_PERMISSIONS, realPermissions);
        context.startActivity(intent);
    }

    /**
     * Request result.
     *
     * @return true 已经处理完毕，不需要执行任务
     * false 可能需要重试，接收器不能取消注册
     */
    private boolean onReceiveResult(
            @NonNull int[] grantResults,
            @NonNull String[] permissions) {

        //返回权限结果
        if (grantResults != null && grantResults.length > 0
                && permissions != null && permissions.length > 0) {
            int permissionLength = grantResults.length < permissions.length ?
                    grantResults.length :
                    permissions.length;

            List<String> deniedList = new ArrayList<>();
            boolean isWriteEnabled = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //6.0之后修改系统权限的处理
                isWriteEnabled = Settings.System.canWrite(context);
            }
            // WRITE_SETTINGS is judged by Settings.System.canWrite, not by its grant result; every
            // other permission by its grant result. Example: [CAMERA, WRITE_SETTINGS] with results
            // [GRANTED, DENIED] and canWrite true empties the list and ends in onGranted.
            for (int i = 0; i < permissionLength; i++) {
                if ((Manifest.permission.WRITE_SETTINGS.equals(permissions[i]) && isWriteEnabled)
                        || (!Manifest.permission.WRITE_SETTINGS.equals(permissions[i])
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                    permissionList.remove(permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    deniedList.add(permissions[i]);
                }
            }
            // Any denial ends the request at once, even if other permissions were granted;
            // returning true lets the receiver unregister.
            if (deniedList.size() > 0) {
                dpCallback.onDenied(
                        requestCode,
                        deniedList.toArray(new String[deniedList.size()]));
                return true;
            }
        }

        //双重确认
        if (permissionList.size() > 0) {
            return false;
        } else {
            dpCallback.onGranted(requestCode);
            return true;
        }
    }

    /**
     * True when every element of permissions is in permissionList; an empty array passes.
     */
    private boolean isContain(List<String> permissionList, String[] permissions) {
        for (String permission : permissions) {
            if (!permissionList.contains(permission)) {
                return false;
            }
        }
        return true;
    }

    class DPBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (PermissionActivity.BROADCAST_PERMISSIONS.equals(intent.getAction())) {
                int[] grantResults = intent.getIntArrayExtra(PermissionActivity.REQUEST_GRANTR_ESULTS);
                String[] permissions = intent.getStringArrayExtra(PermissionActivity.REQUEST_PERMISSIONS);
                // Other requests use the same action. Their broadcasts are skipped unless their
                // permissions match the ones this request still waits for.
                if (!isContain(permissionList, permissions)
                        || !Arrays.asList(permissions).containsAll(permissionList)) {
                    return;
                }
                // The receiver unregisters only after a final callback has been sent.
                if (onReceiveResult(grantResults, permissions)) {
                    PermissionRequest.this.context.unregisterReceiver(this);
                }
            }
        }
    }
}
