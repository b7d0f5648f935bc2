/*
 * Downloads a URL to a file on a new background thread per call and relays failure, progress and
 * success to a listener on the main thread through one shared Handler. Because posts to the main
 * looper run in order, every progress callback reaches the listener before onSuccess or onFailure.
 */
package com.iflytek.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 下载，回调在主线程
 */
public class HttpUtils {

    /**
     * Every method of this listener runs on the main thread.
     */
    public interface IHttpDownload {
        void onFailure(Exception e);

        /**
         * @param total   文件总字节数（未知时为 -1）
         * @param current 已下载字节数
         */
        void onProgress(double total, double current);

        void onSuccess(File file);
    }

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * GET url，写入 target
     */
    public static void httpDownload(final String url, final File target, final IHttpDownload callback) {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // 15 seconds to connect, 30 seconds between reads.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                // Any code other than 200 becomes an IOException so it takes the same onFailure
                // path as network errors.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
                }
                // getContentLength gives -1 when the server sends no length, and that value is
                // passed on as total.
                final double total = connection.getContentLength();
                double current = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        current += count;
                        // The lambda needs an effectively final copy, because current changes on
                        // each pass.
                        final double done = current;
                        // One post per chunk of up to 8 KB, so a 1 MB body produces at least 128
                        // progress callbacks.
                        sMainHandler.post(() -> callback.onProgress(total, done));
                    }
                }
                sMainHandler.post(() -> callback.onSuccess(target));
            } catch (IOException e) {
                sMainHandler.post(() -> callback.onFailure(e));
            } finally {
                if (connection != null) {
                    // Runs after success and failure alike, releasing the connection.
                    connection.disconnect();
                }
            }
        }).start();
    }
}
