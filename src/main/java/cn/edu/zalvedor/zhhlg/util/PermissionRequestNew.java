/*
 * Launches PermissionActivity in a new task with a list of permissions and collects the outcome
 * from a broadcast carrying the same permission names and their grant results.
 * startPermissionActivity records the names in permissionList, which then holds the names still
 * waiting for an answer. DPBroadcastReceiver ignores any broadcast naming a permission outside
 * that set and passes the rest to onReceiveResult. That method removes granted names from the set,
 * reports onDenied as soon as any name is denied, and reports onGranted once the set is empty; in
 * both cases it returns true so the receiver unregisters itself from the application context.
 */
package cn.edu.zalvedor.zhhlg.util;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.iflytek.core.permission.PermissionActivity;
import com.iflytek.core.permission.PermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionRequestNew {

    private Context context;
    private PermissionCallback dpCallback;
    private List<String> permissionList;
    private String[] permissions;

    private int requestCode;

    public PermissionRequestNew(Context context, @NonNull String[] permissions, int requestCode, PermissionCallback callback) {
        // The application context is kept, so starting an Activity from it needs
        // FLAG_ACTIVITY_NEW_TASK below.
        this.context = context.getApplicationContext();
        this.permissions = permissions;
        this.permissionList = new ArrayList<>();
        this.requestCode= requestCode;
        this.dpCallback= callback;
    }

    public void start() {
    }

    private void startPermissionActivity(String[] permissions) {
        // Replaces any earlier pending set, so results for a previous launch stop matching
        // isContain.
        permissionList.clear();
        permissionList.addAll(Arrays.asList(permissions));


        Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("request_permissions", permissions);
        context.startActivity(intent);
    }

    class DPBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.iflytek.core.broadcast_permissions".equals(action)) {
                int[] grantResults = intent.getIntArrayExtra("request_grant_results");
                String[] permissions = intent.getStringArrayExtra("request_permissions");
                // Every name in the broadcast must still be pending; an empty broadcast array
                // passes this check.
                if (!isContain(permissionList, permissions)) {
                    return;
                }
                if (onReceiveResult(grantResults, permissions)) {
                    PermissionRequestNew.this.context.unregisterReceiver(this);
                }
            }

        }
    }

    private boolean isContain(List<String> permissionList, String[] permissions) {
        for (String permission : permissions) {
            if (!permissionList.contains(permission)) {
                return false;
            }
        }
        return true;
    }

    private boolean onReceiveResult(int[] grantResults, String[] permissions) {
        if (grantResults != null && grantResults.length > 0 && permissions != null &&
                permissions.length > 0) {
            // Names and results are paired only up to the shorter array.
            int resultLength = grantResults.length < permissions.length ?
                    grantResults.length : permissions.length;
            List<String> permissionList = new ArrayList<>();
            boolean flag = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // WRITE_SETTINGS counts as granted by asking Settings.System.canWrite, not by its
                // grant result; below API 23 it always counts as granted.
                flag = Settings.System.canWrite(context);
            }
            for (int i = 0; i < resultLength; i++) {
                if ((Manifest.permission.WRITE_SETTINGS.equals(permissions[i]) && flag) ||
                        (!Manifest.permission.WRITE_SETTINGS.equals(permissions[i]) &&
                                grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                    this.permissionList.remove(permissions[i]);
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionList.add(permissions[i]);
                }
            }
            // Example: pending [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] gives
            // onDenied(requestCode, [RECORD_AUDIO]). A broadcast with a granted result for CAMERA
            // alone leaves [RECORD_AUDIO] pending and returns false, keeping the receiver for a
            // later broadcast.
            if (permissionList.size() > 0) {
                dpCallback.onDenied(this.requestCode,permissionList.toArray(new String[permissionList.size()]));
                return true;
            }
        }
        if (this.permissionList.size() <= 0) {
            this.dpCallback.onGranted(requestCode);
            return true;
        }
        return false;
    }

}
