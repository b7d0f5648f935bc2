// Stand-in for zlw RecorderLib (com.zlw.main.recorderlib.utils.Logger): formatted log lines, on while the recorder was set up with logging.
package com.zlw.main.recorderlib.utils;

import android.util.Log;

public class Logger {

    public static boolean IsDebug = true;

    public static void i(String tag, String format, Object... args) {
        if (IsDebug) {
            Log.i(tag, String.format(format, args));
        }
    }
}
