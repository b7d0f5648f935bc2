/*
 * Static logging helpers over android.util.Log, gated by two flags. Each level method (i, d, e, w,
 * v, wtf) can write twice: under the caller's own tag when DEBUG is on, and under the shared TAG
 * with the caller tag prefixed as "tag@ msg" when s_global_logger is on. cat, smack and mine write
 * only when DEBUG is on, each to a fixed tag of its own.
 */
package cn.edu.zalvedor.zhhlg.huanxin.util;

/**
 * 日志输出工具类
 */
public class UnicLog {

    /**
     * Public and mutable, so any code can switch caller-tag output on or off at run time; it
     * starts off, which leaves only the shared-tag path active.
     */
    public static boolean DEBUG = false;

    private static final String TAG = "iflytek_unic_watcher";

    /**
     * Private and assigned nowhere below, so it stays true and every level method always writes
     * its shared-tag line.
     */
    private static boolean s_global_logger = true;

    public static void cat(String msg) {
        if (DEBUG) {
            android.util.Log.d("unic_cat", msg);
        }
    }

    public static void smack(String msg) {
        if (DEBUG) {
            android.util.Log.d("smack-smack", msg);
        }
    }

    /**
     * 输出当前位置
     */
    public static void mine() {
        if (DEBUG) {
            // Frame 3 is read as the code that called mine(); calling mine() from inside another
            // helper would make the reported method, class and line those of that helper instead.
            StackTraceElement st = Thread.currentThread().getStackTrace()[3];
            android.util.Log.i(TAG,
                    "~" + st.getMethodName() + " ### (" + st.getClassName() + ":" + st.getLineNumber() + ")");
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG)
            android.util.Log.i(tag, msg);
        if (s_global_logger)
            android.util.Log.i(TAG, tag + "@ " + msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (DEBUG)
            android.util.Log.i(tag, msg, tr);
        if (s_global_logger)
            android.util.Log.i(TAG, tag + "@ " + msg, tr);
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            android.util.Log.d(tag, msg);
        if (s_global_logger)
            android.util.Log.d(TAG, tag + "@ " + msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG)
            android.util.Log.d(tag, msg, tr);
        if (s_global_logger)
            android.util.Log.d(TAG, tag + "@ " + msg, tr);
    }

    public static void e(String tag, String msg) {
        if (DEBUG)
            android.util.Log.e(tag, msg);
        if (s_global_logger)
            android.util.Log.e(TAG, tag + "@ " + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (DEBUG)
            android.util.Log.e(tag, msg, tr);
        if (s_global_logger)
            android.util.Log.e(TAG, tag + "@ " + msg, tr);
    }

    public static void w(String tag, String msg) {
        if (DEBUG)
            android.util.Log.w(tag, msg);
        if (s_global_logger)
            android.util.Log.w(TAG, tag + "@ " + msg);
    }

    public static void w(String tag, Throwable tr) {
        if (DEBUG)
            android.util.Log.w(tag, tr);
        // This overload has no message, so the shared-tag line carries only the throwable and
        // loses the caller's tag.
        if (s_global_logger)
            android.util.Log.w(TAG, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (DEBUG)
            android.util.Log.w(tag, msg, tr);
        if (s_global_logger)
            android.util.Log.w(TAG, tag + "@ " + msg, tr);
    }

    public static void v(String tag, String msg) {
        if (DEBUG)
            android.util.Log.v(tag, msg);
        if (s_global_logger)
            android.util.Log.v(TAG, tag + "@ " + msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (DEBUG)
            android.util.Log.v(tag, msg, tr);
        if (s_global_logger)
            android.util.Log.v(TAG, tag + "@ " + msg, tr);
    }

    public static void wtf(String tag, String msg) {
        if (DEBUG)
            android.util.Log.wtf(tag, msg);
        if (s_global_logger)
            android.util.Log.wtf(TAG, tag + "@ " + msg);
    }

    public static void wtf(String tag, Throwable tr) {
        if (DEBUG)
            android.util.Log.wtf(tag, tr);
        if (s_global_logger)
            android.util.Log.wtf(TAG, tr);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        if (DEBUG)
            android.util.Log.wtf(tag, msg, tr);
        if (s_global_logger)
            android.util.Log.wtf(TAG, tag + "@ " + msg, tr);
    }
}
