/*
 * Downloads an update APK into a given file while showing its progress in a notification, then
 * opens the system installer once the file's package name and signatures match the installed app.
 * UpdateVersion starts it with a URL, a target file and a flag: with the flag set it downloads
 * first, without it installs the file already present. Outcomes go to the static listener lists in
 * UpdateVersion. isDownload stops a repeated start command from launching a second download while
 * one is running.
 */
package com.iflytek.core.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.iflytek.core.log.Logger;
import com.iflytek.core.utils.HttpUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Apk 下载辅助类
 */

public class DownloadService extends Service {

    private static final String TAG = "DownloadService";
    /**
     * Taken from this instance's hash, so posting and cancelling address the same notification.
     */
    private final int notificationId = hashCode();
    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    private File savedFile;
    private boolean isForceDownload;
    /**
     * Set while a download runs; cleared by its success or failure callback.
     */
    private boolean isDownload = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String updateUrl = intent.getStringExtra(UpdateVersion.INTENT_EXTRA_URL);
        // A missing flag defaults to true, which means download.
        isForceDownload = intent.getBooleanExtra(UpdateVersion.INTENT_EXTRA_FORCE_DOWNLOAD, true);
        savedFile = (File) intent.getSerializableExtra(UpdateVersion.INTENT_EXTRA_SAVED_FILE);

        if (isForceDownload) {
            if (updateUrl != null && !isDownload) {
                startDownload(updateUrl);
            }
        } else {
            try {
                // UpdateVersion clears the flag only when the saved file already holds a suitable
                // APK, so it goes straight to the installer.
                installApk(savedFile);
            } catch (Throwable e) {
                Logger.e(TAG, "install new apk error!!! " + e);
                for (UpdateVersion.IUpdateListener listener : UpdateVersion.updateListenerList) {
                    listener.onFailure(e + "");
                }
            }
            // Download listeners get onSuccess after the install attempt whether or not it threw.
            for (UpdateVersion.IDownloadListener listener : UpdateVersion.downloadListenerList) {
                listener.onSuccess(savedFile);
            }
        }
        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onCreate() {
        // The builder and manager must exist before any start command, since the download
        // callbacks use both.
        initNotification();
        super.onCreate();
    }

    private void initNotification() {
        ApplicationInfo applicationInfo = getApplicationInfo();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // From API 26 a notification needs a channel; the same id string is given to the builder
        // below, so the two must stay equal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel("123", "下载", NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this, "123");
        builder.setSmallIcon(applicationInfo.icon);
        builder.setSubText("正在下载新版本");
    }

    private void installApk(File apkFile) {
        // The APK must carry this app's package name and signatures; otherwise the
        // SecurityException reaches the caller's catch, which informs update listeners.
        if (!isSignedAsThisPackage(apkFile)) {
            throw new SecurityException("apk package or signature does not match the installed app");
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24，使用FileProvider兼容安装apk
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
            // The installer reads the file through the content URI, so it needs this read grant;
            // the authority must match a FileProvider declared as the package name plus
            // ".fileprovider".
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // A service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * True only when the file is a regular file that parses as a package with this app's name and
     * a non-empty signature array equal, element by element and in order, to the installed app's.
     * An unparsable file or a missing installed package yields false.
     */
    private boolean isSignedAsThisPackage(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startDownload(String downloadUrl) {
        isDownload = true;
        // HttpUtils writes into the savedFile from the latest start command and reports through
        // the callback below.
        HttpUtils.httpDownload(downloadUrl, savedFile, new HttpUtils.IHttpDownload() {

            // 上次通知时的进度
            private double currentPro = 0;

            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, e + "");
                for (UpdateVersion.IDownloadListener listener : UpdateVersion.downloadListenerList) {
                    listener.onFailure(e);
                }
                for (UpdateVersion.IUpdateListener listener : UpdateVersion.updateListenerList) {
                    listener.onFailure("更新包下载失败");
                }
                notificationManager.cancel(notificationId);
                // Clearing the flag lets a later start command try the download again.
                isDownload = false;
            }

            @Override
            public void onProgress(double total, double current) {
                // Percent of bytes received; the notification shows it truncated to an int.
                double pro = 100 * current / total;

                // 如果小于步长5则返回不更新
                if ((pro - currentPro) < 5) {
                    return;
                }

                // Example: after notifying at 12.0, a value of 16.9 is skipped and 17.0 is shown;
                // since this starts at 0, the first update appears at 5 percent.
                currentPro = pro;

                for (UpdateVersion.IDownloadListener listener : UpdateVersion.downloadListenerList) {
                    listener.onProgress(total, current);
                }

                builder.setProgress(100, (int) pro, false);
                notificationManager.notify(notificationId, builder.build());
            }

            @Override
            public void onSuccess(File savedFile) {
                // Cleared before installing, so a new download can start even if the install step
                // throws.
                isDownload = false;
                // 取消通知
                notificationManager.cancel(notificationId);
                try {
                    installApk(savedFile);
                } catch (Throwable e) {
                    Logger.e(TAG, "install new apk error!!! " + e);
                    for (UpdateVersion.IUpdateListener listener : UpdateVersion.updateListenerList) {
                        listener.onFailure(e + "");
                    }
                }
                for (UpdateVersion.IDownloadListener listener : UpdateVersion.downloadListenerList) {
                    listener.onSuccess(savedFile);
                }
            }
        });
    }
}
