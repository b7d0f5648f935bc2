/*
 * Appends formatted log lines to one file per day on a dedicated background thread. init resolves
 * the directory from the shared Configuration or from storage and context, then starts a thread
 * that creates a Looper-backed handler. log formats each entry and buffers it while that handler
 * is still null; on the first call after it exists, it sends every buffered line as a message.
 * Each message first removes files older than the configured retention, then appends its text to
 * the file named after the current date.
 */
package com.iflytek.core.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.iflytek.core.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 日志文件处理器
 */
public class LogFileHandler implements ILogHandler {

    private final static String TAG = LogFileHandler.class.getSimpleName();

    private Context context;

    private IOHandler handler;

    private File logFilePath;

    private SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private SimpleDateFormat logFileDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Lines logged before the writer thread is ready; guarded by the class lock in log.
     */
    private ArrayList<String> historyList = new ArrayList<String>();

    /**
     * Handler线程
     */
    class IOThread extends Thread {
        public IOThread() {
        }

        @Override
        public void run() {
            Looper.prepare();
            // The handler is published from this thread, so log calls made before this point only
            // buffer their lines.
            handler = new IOHandler(Looper.myLooper());
            Looper.loop();
        }
    }

    /**
     * 日志文件写入handler
     */
    class IOHandler extends Handler {
        public IOHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // 尝试删除过期文件
            deleteLogFiles();

            String appendInfo = "" + msg.obj;
            // The file name comes from the date at write time, so a message queued just before
            // midnight can land in the next day's file.
            String fileName = logFileDateFormat.format(new Date());

            FileUtils.writeFileFromString("" + logFilePath + File.separator + fileName + ".log", appendInfo, true);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;

        // The path is read once here, so it must be set on the shared Configuration before init
        // runs to take effect; later changes are not picked up.
        File filePath = Configuration.defaut().logFilePath;
        logFilePath = filePath;

        obtainLogFilePath();

        new IOThread().start();
    }

    @Override
    public void log(int priority, String tag, String msg, Configuration configuration) {

        if (!configuration.storage) {
            return;
        }

        if (logFilePath == null) {
            Log.e(TAG, "Can not obtain legal log file path!!!");
            return;
        }

        synchronized (LogFileHandler.class) {

            historyList.add(formatLogString(priority2String(priority), tag, msg));

            // 写入线程就绪前的日志先缓存,就绪后一并发送
            if (handler != null) {
                Iterator<String> itor = historyList.iterator();

                while (itor.hasNext()) {
                    Message message = handler.obtainMessage();
                    message.obj = itor.next();
                    handler.sendMessage(message);
                }

                historyList.clear();
            }
        }
    }

    // 日志等级
    private String priority2String(int priority) {
        String[] PRIORITY = {"V", "D", "I", "W", "E", "A"};

        // For example Log.WARN (5) minus Log.VERBOSE (2) gives index 3, "W".
        return PRIORITY[priority - Log.VERBOSE];
    }

    // 格式化
    private String formatLogString(String priority, String tag, String msg) {

        // Produces lines made of a millisecond timestamp, then pid-tid/package, then level/tag:
        // message, ended with CRLF.
        return new StringBuilder(logDateFormat.format(new Date())).append(
                " " + android.os.Process.myPid() + "-" + android.os.Process.myTid()).append(
                "/" + context.getPackageName()).append(" " + priority + "/" + tag + ": ").append(msg).append(
                "\r\n").toString();
    }

    // 若未指定日志保存路径,则尝试根据 Application 上下文构建文件路径
    private void obtainLogFilePath() {
        if (logFilePath == null) {

            String sdCardRoot = FileUtils.getSDCardPath();
            // Falls back to the app's internal files directory when no SD card path is returned,
            // then appends log/<package>.
            String logFileRoot = sdCardRoot == null ? context.getFilesDir().getAbsolutePath() : sdCardRoot;

            String logFilePathDir = logFileRoot + File.separator + "log" + File.separator + context.getPackageName();

            logFilePath = new File(logFilePathDir);
        }

        if (!FileUtils.createOrExistsDir(logFilePath)) {
            Log.e(TAG, ("Failed to create logFilePathDir"));
        }
    }

    // 删除过期日志
    private boolean deleteLogFiles() {
        if (logFilePath != null) {
            List<File> fileList = FileUtils.listFilesInDir(logFilePath);

            if (fileList == null) {
                return false;
            }

            boolean result = false;
            for (File file : fileList) {
                // With the default seven-day retention of 604,800,000 ms, a file last modified
                // eight days ago is deleted and one from six days ago is kept.
                if (file.lastModified() + Configuration.defaut().expiredTime < new Date().getTime()) {
                    if (!FileUtils.deleteFile(file)) {
                        Log.e(TAG, "Failed to delete log file: " +
                                file.getName());
                    } else {
                        result = true;
                        Log.i(TAG, "Success to delete log file: " +
                                file.getName());
                    }
                }
            }

            return result;
        }

        return false;
    }
}
