/*
 * Catches exceptions that no thread handled: init keeps the application context and the save flag,
 * remembers the previous default handler, and installs this singleton in its place. On a crash it
 * optionally writes the stack trace to a file under files/crash in the app's private storage, then
 * passes the exception on to the remembered handler when there is one, so the usual crash
 * behaviour still follows.
 */
package com.iflytek.core.exception;

import android.content.Context;
import android.util.Log;

import com.iflytek.core.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：可选地把堆栈写入 files/crash/yyyy-MM-dd_HH-mm-ss.log，再交给系统默认处理
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final ExceptionHandler sInstance = new ExceptionHandler();

    private Context context;
    private boolean save;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static ExceptionHandler getInstance() {
        return sInstance;
    }

    public void init(Context context, boolean save) {
        this.context = context.getApplicationContext();
        this.save = save;
        // Must be read before the next line replaces it, or the chain would lose the handler that
        // was installed before.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (save) {
            // Names have second resolution and append is false, so two crashes within one second
            // leave only the later trace.
            String name = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date()) + ".log";
            FileUtils.writeFileFromString(context.getFilesDir() + File.separator + "crash" + File.separator + name,
                    Log.getStackTraceString(ex), false);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
