/*
 * Process-wide logger. init builds one instance that checks the manifest for external-storage
 * write permission, binds to the shared default Configuration and registers a Logcat handler and a
 * file handler in that order. Every static log call fans the message out to all registered
 * handlers, using either the shared configuration or, for the variants taking a storage flag, a
 * clone with only that flag changed. Chained setters modify the shared configuration in place, and
 * toast and alert post UI work through a Handler bound to the thread that created the logger. All
 * static methods require init to have run first.
 */
package com.iflytek.core.log;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import com.iflytek.core.R;
import com.iflytek.practicemanage.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 日志单例
 */
@SuppressWarnings("unused")
public final class Logger {

    private final static String TAG = Logger.class.getSimpleName();

    private static Logger sInstance;

    private Context context;

    /**
     * Created with the Looper of the thread that constructs the logger, so that thread needs a
     * Looper and is where toast and alert run.
     */
    private Handler mHandler = new Handler();

    // 日志处理器列表,支持扩展、删除
    private ArrayList<ILogHandler> logHandlers = new ArrayList<ILogHandler>();

    // 全局配置信息
    private Configuration configuration;

    private Logger(Context context) {

        // Construction fails with a RuntimeException when the manifest does not request
        // WRITE_EXTERNAL_STORAGE, so init cannot return an instance without it.
        if (!checkPermission(context)) {
            throw new RuntimeException("Please add " + "permission " +
                    Manifest.permission.WRITE_EXTERNAL_STORAGE + " before use!!!");
        }

        this.context = context;

        // Configuration.tag returns the same shared object, so this field and
        // Configuration.defaut() are one instance, and every setter below changes the settings the
        // handlers read.
        this.configuration = Configuration.defaut().tag(Logger.class.getSimpleName());

        // 添加默认两个处理类
        this.addLogHandler(new LogcatHandler());
        // Adding a handler calls its init with the context; for the file handler, that resolves
        // the log directory and starts its writer thread.
        this.addLogHandler(new LogFileHandler());
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static synchronized Logger init(Context context) {

        if (sInstance == null) {
            sInstance = new Logger(context);
        }

        return sInstance;
    }

    /**
     * 动态添加处理类,实现扩展
     *
     * @param logHandler
     */
    public void addLogHandler(ILogHandler logHandler) {
        // Duplicates are detected with equals, so the same handler is neither added nor
        // initialized twice.
        if (!logHandlers.contains(logHandler)) {
            logHandlers.add(logHandler);
            logHandler.init(this.context);
        }
    }

    /**
     * 取消绑定处理类
     *
     * @param logHandler
     */
    public void removeLogHandler(ILogHandler logHandler) {
        // Only removes it from the list; nothing on the handler is called.
        logHandlers.remove(logHandler);
    }

    /**
     * 链式操作,指定日志保存开关
     *
     * @param saveable
     * @return
     */
    public Logger storage(boolean saveable) {
        configuration.storage(saveable);
        return this;
    }

    /**
     * 链式操作,指定日志 TAG 标记
     *
     * @param tag
     * @return
     */
    public Logger tag(String tag) {
        configuration.tag(tag);
        return this;
    }

    /**
     * 链式操作,指定日志输出开关
     *
     * @return
     */
    public Logger debug(boolean debug) {
        configuration.debug(debug);
        return this;
    }

    /**
     * 链式操作,指定日志某个等级日志输出开关
     *
     * @param priority
     * @param debug
     * @return
     */
    public Logger debug(int priority, boolean debug) {
        configuration.debug(priority, debug);
        return this;
    }

    /**
     * 链式操作,指定日志保存时间
     *
     * @param expiredTime
     * @return
     */
    public Logger expiredTime(long expiredTime) {
        // Read by the file handler at each write, so a new retention applies to the next cleanup.
        configuration.expiredTime(expiredTime);
        return this;
    }

    /**
     * 链式操作,指定日志保存根路径
     *
     * @param logFilePath
     * @return
     */
    public Logger logFilePath(File logFilePath) {
        // The file handler reads this path only in its init, which runs inside the constructor, so
        // a path set through this method after init does not change where that handler writes.
        configuration.logFilePath(logFilePath);
        return this;
    }

    /**
     * 日志输出
     *
     * @param priority
     * @param tag
     * @param msg
     */
    private void log(int priority, String tag, String msg) {
        log(priority, tag, msg, configuration);
    }

    /**
     * 日志输出
     *
     * @param priority
     * @param tag
     * @param msg
     * @param configuration
     */
    private void log(int priority, String tag, String msg, Configuration configuration) {
        // Handlers run in registration order on the caller's thread; the file handler only queues
        // work for its writer thread.
        for (ILogHandler handler : logHandlers) {
            handler.log(priority, tag, msg, configuration);
        }
    }

    private boolean checkPermission(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();

            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);

            final String[] permissions = packInfo
                    .requestedPermissions;
            // A package with no requested permissions has a null array, which throws here and,
            // like any other failure, ends in false through the catch.
            for (int i = 0; i < permissions.length; ++i) {
                Log.d(TAG, permissions[i]);
                if (permissions[i]
                        .equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    return true;
                }
            }
            return false;
        } catch (Throwable t) {
            // ignore
        }
        return false;
    }

    //region 自定义 tag 及 保存开关

    public static void i(String tag, String msg, boolean storage) {
        // Clones the shared configuration so this call's storage flag does not change it; the
        // other settings, including per-level output flags, are those in effect now.
        sInstance.log(Log.INFO, tag, msg, sInstance.configuration.clone().storage(storage));
    }

    public static void v(String tag, String msg, boolean storage) {
        sInstance.log(Log.VERBOSE, tag, msg, sInstance.configuration.clone().storage(storage));
    }

    public static void e(String tag, String msg, boolean storage) {
        sInstance.log(Log.ERROR, tag, msg, sInstance.configuration.clone().storage(storage));
    }

    public static void d(String tag, String msg, boolean storage) {
        sInstance.log(Log.DEBUG, tag, msg, sInstance.configuration.clone().storage(storage));
    }

    public static void w(String tag, String msg, boolean storage) {
        sInstance.log(Log.WARN, tag, msg, sInstance.configuration.clone().storage(storage));
    }

    public static void a(String tag, String msg, boolean storage) {
        sInstance.log(Log.ASSERT, tag, msg, sInstance.configuration.clone().storage(storage));
    }

    /**
     * Uses the shared tag read at call time, with the same per-call storage override.
     */
    public static void i(String msg, boolean storage) {
        sInstance.log(Log.INFO, sInstance.configuration.tag, msg,
                sInstance.configuration.clone().storage(storage));
    }

    public static void v(String msg, boolean storage) {
        sInstance.log(Log.VERBOSE, sInstance.configuration.tag, msg,
                sInstance.configuration.clone().storage(storage));
    }

    public static void e(String msg, boolean storage) {
        sInstance.log(Log.ERROR, sInstance.configuration.tag, msg,
                sInstance.configuration.clone().storage(storage));
    }

    public static void d(String msg, boolean storage) {
        sInstance.log(Log.DEBUG, sInstance.configuration.tag, msg,
                sInstance.configuration.clone().storage(storage));
    }

    public static void w(String msg, boolean storage) {
        sInstance.log(Log.WARN, sInstance.configuration.tag, msg,
                sInstance.configuration.clone().storage(storage));
    }

    public static void a(String msg, boolean storage) {
        sInstance.log(Log.ASSERT, sInstance.configuration.tag, msg,
                sInstance.configuration.clone().storage(storage));
    }

    //endregion

    //region 自定义 tag

    public static void i(String tag, String msg) {
        // Uses the shared configuration unchanged, so output and storage follow the current global
        // settings.
        sInstance.log(Log.INFO, tag, msg);
    }

    public static void v(String tag, String msg) {
        sInstance.log(Log.VERBOSE, tag, msg);
    }

    public static void e(String tag, String msg) {
        sInstance.log(Log.ERROR, tag, msg);
    }

    public static void d(String tag, String msg) {
        sInstance.log(Log.DEBUG, tag, msg);
    }

    public static void w(String tag, String msg) {
        sInstance.log(Log.WARN, tag, msg);
    }

    public static void a(String tag, String msg) {
        sInstance.log(Log.ASSERT, tag, msg);
    }

    //endregion

    //region 默认 tag

    public static void i(String msg) {
        // Delegates to the tagged variant with the tag current at call time.
        i(sInstance.configuration.tag, msg);
    }

    public static void v(String msg) {
        v(sInstance.configuration.tag, msg);
    }

    public static void e(String msg) {
        e(sInstance.configuration.tag, msg);
    }

    public static void d(String msg) {
        d(sInstance.configuration.tag, msg);
    }

    public static void w(String msg) {
        w(sInstance.configuration.tag, msg);
    }

    public static void a(String msg) {
        a(sInstance.configuration.tag, msg);
    }

    //endregion

    public static void toast(final String message) {
        // Only the overall debug flag gates toasts; per-level flags play no part.
        if (sInstance.configuration.debug) {
            sInstance.mHandler.post(new Runnable() {

                @Override
                public void run() {
                    ToastUtils.showShort(message);
                }
            });
        }
    }

    public static void alert(final String message) {
        if (sInstance.configuration.debug) {
            sInstance.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the context given to init; the window type is chosen by SDK level, the
                    // application overlay type from Android O on and the system alert type before
                    // it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(sInstance.context);
                    builder.setTitle(R.string.logger_alert_debug_title);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.logger_alert_debug_button_ok, null);
                    AlertDialog alert = builder.create();
                    alert.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    alert.show();
                }
            });
        }
    }
}
