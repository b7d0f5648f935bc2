/*
 * Decides whether an app update is needed and drives it. update compares a target version code
 * with the installed app and with any APK already saved locally, then hands off to the dialog
 * listeners. A dialog listener calls confirmUpdate, which starts DownloadService to download and
 * install, or to install the saved file directly. All state lives in the single static instance,
 * so each update call overwrites the fields set by the one before, and confirmUpdate uses whatever
 * the last call set.
 */
package com.iflytek.core.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.iflytek.core.R;
import com.iflytek.core.log.Logger;
import com.iflytek.core.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 检测版本信息，下载新版本 APK
 */

public final class UpdateVersion {

    /**
     * Extra keys read back by DownloadService; both classes rely on these same strings.
     */
    final static String INTENT_EXTRA_URL = "com.iflytek.core.intent.extra.update_url";
    final static String INTENT_EXTRA_FORCE_DOWNLOAD = "com.iflytek.core.intent.extra.update_force_download";
    final static String INTENT_EXTRA_SAVED_FILE = "com.iflytek.com.intent.extra.update_saved_file";
    private static final String TAG = "UpdateVersion";
    /**
     * The single instance that every static update call writes into.
     */
    static UpdateVersion sInstance = new UpdateVersion();
    /**
     * Listener lists are static. Setting a dialog or download listener replaces the one before;
     * update listeners are only ever appended to. Every registered listener receives every event.
     */
    static List<IUpdateDialogListener> updateDialogListenerList = new ArrayList<>();
    static List<IDownloadListener> downloadListenerList = new ArrayList<>();
    static List<IUpdateListener> updateListenerList = new ArrayList<>();
    private String apkUrl;
    private int versionCode;
    private String versionDescription;
    private Context context;
    private File savedFile;
    /**
     * True when the saved file must be downloaded again; false when it already holds a usable APK.
     */
    private boolean isForceDownload;

    private UpdateVersion() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // Method -- 处理 app 版本更新
    ///////////////////////////////////////////////////////////////////////////

    /**
     * app update dialog
     */
    private void performUpdate() {
        // With no dialog listener set the list is empty and no prompt appears, so nothing is
        // downloaded.
        for (IUpdateDialogListener listener : updateDialogListenerList) {
            listener.onUpdateDialogShow(this, versionCode, versionDescription);
        }
    }

    /**
     * 确认更新，开启服务，判断是否重新下载
     */
    public void confirmUpdate() {
        // Precondition: update must have run first, as it sets the context, URL, file and flag
        // read here. The File travels as a Serializable extra.
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(UpdateVersion.INTENT_EXTRA_URL, apkUrl);
        intent.putExtra(UpdateVersion.INTENT_EXTRA_FORCE_DOWNLOAD, isForceDownload);
        intent.putExtra(UpdateVersion.INTENT_EXTRA_SAVED_FILE, savedFile);
        context.startService(intent);
    }

    private File defaultSavedFile() {
        // The target is the SD card path (else the internal files dir), then the package name followed by "_update.apk".
        String root = FileUtils.getSDCardPath();
        return new File((root == null ? context.getFilesDir().getPath() : root) + File.separator + context.getPackageName() + "_update.apk");
    }

    /**
     * 检查版本号，判断是否需要更新
     */
    private void doUpdate(Context context, String apkUrl, int versionCode, String versionDescription, File savedFile) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.versionCode = versionCode;
        this.versionDescription = versionDescription;
        // The parameter is reassigned as well, so the later lines here see the default path when
        // none was given.
        this.savedFile = savedFile = savedFile == null ? defaultSavedFile() : savedFile;

        // An app already at or above the target is reported through onFailure with this message,
        // and no dialog is shown.
        if (checkAppVersion()) {
            Logger.d(TAG, "当前版本已经是最新", false);
            for (IUpdateListener listener : updateListenerList) {
                listener.onFailure("当前版本已经是最新");
            }
            return;
        }

        // Example: installed 5, target 6, and a saved APK of this package with versionCode 6 means
        // no download, and the dialog offers to install it; a saved APK with versionCode 5 falls
        // to the else branch.
        if (checkArchiveVersionAndPackageName()) {
            isForceDownload = false;
            Logger.d(TAG, "最新版本已经存在本地，无需重新下载", false);
            performUpdate();
        } else {
            // The download path goes ahead only when FileUtils reports success for the target
            // file; otherwise update listeners get the path error.
            if (FileUtils.createFileByDeleteOldFile(savedFile)) {
                isForceDownload = true;
                performUpdate();
            } else {
                for (IUpdateListener listener : updateListenerList) {
                    listener.onFailure("文件路径错误");
                }
                Logger.e(TAG, "文件路径错误");
            }
        }
    }

    /**
     * @return true -> 已经是最新 false -> 未必是最新
     */
    private boolean checkAppVersion() {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable e) {
            return false;
        }
        // Equal version codes count as already latest.
        return packageInfo != null && packageInfo.versionCode >= versionCode;
    }

    /**
     * @return true 本地存在 apk 文件并且版本信息相符 false 本地不存在可用的 apk 文件
     */
    public boolean checkArchiveVersionAndPackageName() {
        if (savedFile.exists()) {
            // getPackageArchiveInfo returns null for a file that does not parse as a package,
            // which makes the check false.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
                    savedFile.getAbsolutePath(),
                    PackageManager.GET_META_DATA);
            return info != null
                    && info.packageName.equals(context.getPackageName())
                    && info.versionCode >= versionCode;
        } else {
            return false;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Method -- 对外接口
    ///////////////////////////////////////////////////////////////////////////
    public static void update(Context context, String apkUrl, int versionCode, String versionDescription) {
        update(context, apkUrl, versionCode, versionDescription, null);
    }

    public static void update(Context context, String apkUrl, int versionCode, String versionDescription, File savedFile) {
        sInstance.doUpdate(context, apkUrl, versionCode, versionDescription, savedFile);
    }

    public static void setUpdateDialogListener(IUpdateDialogListener listener) {
        updateDialogListenerList.clear();
        // Null installs the default AlertDialog listener.
        updateDialogListenerList.add(listener == null ? new DefaultUpdateDialogListener() : listener);
    }

    public static void setDownloadListener(IDownloadListener listener) {
        downloadListenerList.clear();
        // Null installs a listener that does nothing.
        downloadListenerList.add(listener == null ? new DefaultDownloadListener() : listener);
    }

    public static void setUpdateListener(IUpdateListener listener) {
        // Null appends a listener that does nothing.
        updateListenerList.add(listener == null ? new DefaultUpdateListener() : listener);
    }

    ///////////////////////////////////////////////////////////////////////////
    // AppUpdate 相关回调接口
    ///////////////////////////////////////////////////////////////////////////
    public interface IUpdateDialogListener {
        /**
         * 升级弹窗回调
         */
        void onUpdateDialogShow(@NonNull UpdateVersion updateVersion, int versionCode, String versionDescription);
    }

    public interface IDownloadListener {
        /**
         * 下载成功回调
         *
         * @param savedFile 目标文件
         */
        void onSuccess(File savedFile);

        /**
         * 下载失败回调
         *
         * @param exception 异常
         */
        void onFailure(Exception exception);

        /**
         * 下载进度回调
         *
         * @param totalDownloadProgress   总共文件大小
         *                                byte:1024 = 1 KB
         *                                1024X1024 = 1 MB
         * @param currentDownloadProgress 目前已下载文件大小
         *                                byte:1024 = 1 KB
         *                                1024X1024 = 1 MB
         */
        void onProgress(double totalDownloadProgress, double currentDownloadProgress);
    }

    public interface IUpdateListener {

        /**
         * app 升级成功
         */
        void onSuccess();

        /**
         * app 升级失败
         *
         * @param message 错误提示
         */
        void onFailure(String message);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 默认 AppUpdate 回调实现
    ///////////////////////////////////////////////////////////////////////////
    static class DefaultUpdateDialogListener implements IUpdateDialogListener {

        @Override
        public void onUpdateDialogShow(@NonNull final UpdateVersion updateVersion, int versionCode, String versionDescription) {
            // sInstance.context is the context last passed to update, so showing this dialog needs
            // one that can host a window, such as an Activity. The dialog cannot be cancelled by
            // back or outside taps; the negative button has no listener, so it only dismisses.
            new AlertDialog.Builder(sInstance.context)
                    .setCancelable(false)
                    .setTitle(R.string.update_dialog_title)
                    .setMessage(versionDescription)
                    .setPositiveButton(R.string.update_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Starts DownloadService with the state stored by the last update
                            // call.
                            updateVersion.confirmUpdate();
                        }
                    })
                    .setNegativeButton(R.string.update_dialog_cancel, null)
                    .create().show();
        }
    }

    /**
     * Used when null is passed to setDownloadListener; every callback does nothing.
     */
    static class DefaultDownloadListener implements IDownloadListener {

        @Override
        public void onSuccess(File savedFile) {

        }

        @Override
        public void onFailure(Exception exception) {

        }

        @Override
        public void onProgress(double totalDownloadProgress, double currentDownloadProgress) {

        }
    }

    /**
     * Used when null is passed to setUpdateListener; every callback does nothing.
     */
    static class DefaultUpdateListener implements IUpdateListener {

        @Override
        public void onSuccess() {

        }

        @Override
        public void onFailure(String message) {

        }
    }
}
