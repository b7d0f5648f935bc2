/*
 * Runs runtime permission requests for callers that start it with an array of permission names,
 * queuing each array as a task and asking the system for the tasks one after another. onCreate and
 * onNewIntent add tasks, and excuteRequestTask asks for the first pending one. Results pass from
 * onRequestPermissionsResult through finishRequest to cleanTask, which records them in every
 * queued task and broadcasts each finished task's permissions and results. A denial that the
 * system will not prompt for again opens a dialog leading to the app's settings, and
 * onActivityResult rechecks permissions on return. The activity finishes once the queue is empty.
 */
package com.iflytek.core.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iflytek.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 快速权限动态申请
 */
public class PermissionActivity extends AppCompatActivity {

    /**
     * Request code for ActivityCompat.requestPermissions; onRequestPermissionsResult ignores
     * results carrying any other code.
     */
    private static final int REQUEST_PERMISSION_CODE = 0x1;

    /**
     * Request code for the app settings screen, matched in onActivityResult to recheck permissions
     * after the user returns.
     */
    private static final int SETTING_PERMISSION_CODE = 0x3;

    /**
     * Extra key for the permission array, used both in the start intent and in each result
     * broadcast.
     */
    public static final String REQUEST_PERMISSIONS = "request_permissions";

    /**
     * Broadcast extra key for the int results, index-parallel to the permission array under
     * REQUEST_PERMISSIONS.
     */
    public static final String REQUEST_GRANTR_ESULTS = "request_grant_results";

    /**
     * Tasks in arrival order; a task leaves only through cleanTask, once every one of its
     * permissions has a result.
     */
    private List<PermissionTask> requestList = new ArrayList<>();

    /**
     * Each distinct permission any task has asked for since creation; nothing removes entries, so
     * the settings return rechecks all of them.
     */
    private List<String> requestPermissionList = new ArrayList<>();

    /**
     * Action of the result broadcast; PermissionRequest registers its receiver for this action.
     */
    public static final String BROADCAST_PERMISSIONS = "com.iflytek.core.broadcast_permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] permissions = getIntent().getStringArrayExtra(REQUEST_PERMISSIONS);
        PermissionTask task = new PermissionTask(permissions);
        requestList.add(task);

        // False here because nothing is running yet, so the first task with outstanding
        // permissions is requested.
        excuteRequestTask(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String[] permissions = intent.getStringArrayExtra(REQUEST_PERMISSIONS);
        PermissionTask task = new PermissionTask(permissions);
        requestList.add(task);
        // A new task is started at once only when it is the only one queued; otherwise it waits
        // until finishRequest moves on from the running task.
        if (requestList.size() == 1) {
            excuteRequestTask(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from settings the user may have changed any permission, so each one ever asked
        // is read again and its current state fed to cleanTask.
        if (requestCode == SETTING_PERMISSION_CODE) {
            for (String permission : requestPermissionList) {
                int result = ContextCompat.checkSelfPermission(this, permission);
                cleanTask(permission, result);
            }
            if (requestList.size() > 0) {
                // True lets tasks already marked running be requested again.
                excuteRequestTask(true);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION_CODE) {
            return;
        }
        if (grantResults != null && grantResults.length > 0
                && permissions != null && permissions.length > 0) {
            // Results are paired by index up to the shorter of the two arrays.
            int length = grantResults.length < permissions.length ? grantResults.length : permissions.length;
            for (int i = 0; i < length; i++) {
                // A denial with no rationale to show means the system prompt will not appear again
                // for that permission, so the user is offered the settings page instead.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    //提示引导用户到系统去打开
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.permission_title_denied)
                            .setMessage(permissions[i] + getString(R.string.permission_message_denied))
                            .setPositiveButton(R.string.setting,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Context context = getApplicationContext();
                                            Intent intent = new Intent();
                                            // Opens this app's details page in system settings;
                                            // its result comes back to onActivityResult with
                                            // SETTING_PERMISSION_CODE.
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                                            intent.setData(uri);
                                            startActivityForResult(intent, SETTING_PERMISSION_CODE);
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Cancelling keeps the results exactly as delivered,
                                            // so the denial is recorded and the queue moves on.
                                            finishRequest(permissions, grantResults);
                                        }
                                    })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                    finishRequest(permissions, grantResults);
                                }
                            })
                            .create().show();
                    // Only the first such denial gets a dialog; the other results in this batch
                    // are handled when the dialog is cancelled, or by the settings recheck.
                    return;
                }
            }
        }
        if (permissions.length == 0 || grantResults.length == 0) {
            // An interrupted request gives empty arrays and counts as a denial of what was asked.
            List<String> asked = new ArrayList<>();
            for (PermissionTask task : requestList) {
                if (task.isRun) {
                    asked.addAll(task.permissionList);
                }
            }
            // Each outstanding permission of the running tasks gets PERMISSION_DENIED, so those
            // tasks can complete and broadcast instead of waiting forever.
            int[] deniedResults = new int[asked.size()];
            Arrays.fill(deniedResults, PackageManager.PERMISSION_DENIED);
            finishRequest(asked.toArray(new String[asked.size()]), deniedResults);
            return;
        }
        // Reached when there is no permanent denial.
        finishRequest(permissions, grantResults);
    }

    /**
     * Stores each result in every pending task. It then requests the next task not yet running, or
     * finishes the activity when none remain.
     */
    private void finishRequest(@NonNull String[] permissions, @NonNull int[] grantResults) {
        int permissionLength = permissions.length < grantResults.length ? permissions.length : grantResults.length;
        for (int i = 0; i < permissionLength; i++) {
            cleanTask(permissions[i], grantResults[i]);
        }
        if (requestList.size() > 0) {
            // False skips tasks already marked running, so the next waiting task is the one
            // requested.
            excuteRequestTask(false);
        } else {
            finish();
        }
    }

    /**
     * Records one permission's result in every queued task that still lists it, not only the
     * running one, so a waiting task asking the same permission receives the same answer. Granted
     * permissions leave the task's list; denied ones stay there but get a result. Example: task
     * [CAMERA, RECORD_AUDIO] with CAMERA granted and then RECORD_AUDIO denied is removed and
     * broadcasts results [0, -1].
     */
    private void cleanTask(String permission, int grantResult) {
        Iterator<PermissionTask> iterator = requestList.iterator();
        while (iterator.hasNext()) {
            PermissionTask task = iterator.next();
            if (task.permissionList.contains(permission)) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    task.permissionList.remove(permission);
                }
                task.setPermissionResult(permission, grantResult);
            }
            if (task.isTaskOver()) {
                // Removal goes through the iterator, since removing from the list during the loop
                // would throw ConcurrentModificationException.
                iterator.remove();
                Intent intent = new Intent(BROADCAST_PERMISSIONS);
                intent.putExtra(REQUEST_PERMISSIONS, task.permissions);
                intent.putExtra(REQUEST_GRANTR_ESULTS, task.grantResults);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Starts the first task that still has permissions; with isStopCurrent false, tasks already
     * marked running are passed over. A task whose list is empty is skipped by requestPermission,
     * and the loop tries the next one.
     */
    private void excuteRequestTask(boolean isStopCurrent) {
        for (PermissionTask task : requestList) {
            if (!isStopCurrent && task.isRun) {
                continue;
            }
            task.requestPermission();
            if (task.permissionList.size() > 0) {
                // Only one request may be in flight; the others start from finishRequest.
                break;
            }
        }
    }

    /**
     * One caller's request: the original permissions with their results in matching order, plus
     * the subset not yet granted.
     */
    class PermissionTask {
        String[] permissions;
        int[] grantResults;
        boolean isRun = false;
        List<String> permissionList;
        long id;

        PermissionTask(String[] permissions) {
            this.permissions = permissions;
            // Also records each permission once in the activity's shared requestPermissionList.
            for (String permission : permissions) {
                if (!requestPermissionList.contains(permission)) {
                    requestPermissionList.add(permission);
                }
            }
            grantResults = new int[permissions.length];
            //11 表示该权限尚未得到结果
            for (int i = 0; i < permissions.length; i++) {
                grantResults[i] = 11;
            }

            permissionList = new ArrayList<>(Arrays.asList(permissions));
            id = new Date().getTime();
        }

        /**
         * Asks the system only for the permissions not yet granted and marks the task running; the
         * answer arrives in onRequestPermissionsResult.
         */
        void requestPermission() {
            if (permissionList.size() <= 0) {
                return;
            }
            isRun = true;

            ActivityCompat.requestPermissions(PermissionActivity.this,
                    permissionList.toArray(new String[permissionList.size()]),
                    REQUEST_PERMISSION_CODE);
        }

        /**
         * Writes the result at the first index whose name matches; a name the task never asked for
         * changes nothing.
         */
        void setPermissionResult(String permission, int grantResult) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(permission)) {
                    grantResults[i] = grantResult;
                    break;
                }
            }
        }

        /**
         * True once no entry still holds the marker 11, meaning every permission has a result; an
         * empty array counts as over at once.
         */
        boolean isTaskOver() {
            for (int grantResult : grantResults) {
                if (Integer.valueOf(grantResult) == 11) {
                    return false;
                }
            }
            return true;
        }
    }
}
