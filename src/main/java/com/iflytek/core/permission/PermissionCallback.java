/*
 * Outcome of a permission request: granted, denied with the denied permissions, or an error
 * message.
 */
package com.iflytek.core.permission;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {

    void onGranted(int requestCode);

    void onDenied(int requestCode, String[] deniedPermissions);

    void onError(String message);
}
