/*
 * Holds the logging settings as one shared default instance with chained setters, and lets Logger
 * take a copy to change one call's storage flag without touching the shared settings. Its
 * package-private fields are read directly by the log handlers: the per-level flags by the Logcat
 * handler, storage and the file path by the file handler, and the overall debug flag by Logger's
 * toast and alert.
 */
package com.iflytek.core.log;

import android.util.Log;

import java.io.File;

/**
 * 日志显示、存储配置类
 */
@SuppressWarnings("unused")
public class Configuration implements Cloneable {

    // 默认日志保留时间七天
    private static final long DEFAULT_EXPIRED_TIME = 1000 * 60 * 60 * 24 * 7;

    private static final Configuration sInstance = new Configuration();

    /**
     * One flag per Android level from VERBOSE (2) to ASSERT (7), indexed by priority minus
     * VERBOSE; a priority outside that range throws ArrayIndexOutOfBoundsException.
     */
    boolean[] prioritDebugList = {true, true, true, true, true, true};
    boolean debug = true;
    boolean storage = true;
    String tag = Configuration.class.getSimpleName();
    long expiredTime = DEFAULT_EXPIRED_TIME;
    File logFilePath;

    private Configuration() {
    }

    /**
     * 获取预设配置
     *
     * @return
     */
    public static Configuration defaut() {
        return sInstance;
    }

    /**
     * 指定日志输出开关
     *
     * @param debug
     * @return
     */
    public Configuration debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * 指定某个等级的日志输出开关
     *
     * @param priority
     * @param debug
     * @return
     */
    public Configuration debug(int priority, boolean debug) {
        // For example Log.ERROR (6) minus Log.VERBOSE (2) selects index 4.
        prioritDebugList[priority - Log.VERBOSE] = debug;
        return this;
    }

    /**
     * 日志输出开关
     *
     * @param priority
     * @return
     */
    public boolean debug(int priority) {
        return prioritDebugList[priority - Log.VERBOSE];
    }

    /**
     * 指定文件保存开关
     *
     * @param storage
     * @return
     */
    public Configuration storage(boolean storage) {
        this.storage = storage;
        return this;
    }

    /**
     * 指定日志输出标记
     *
     * @param tag
     * @return
     */
    public Configuration tag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * 指定日志保留时间
     *
     * @param expiredTime
     * @return
     */
    public Configuration expiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
        return this;
    }

    /**
     * 指定日志保存路径
     *
     * @param logFilePath
     * @return
     */
    public Configuration logFilePath(File logFilePath) {
        this.logFilePath = logFilePath;
        return this;
    }

    @Override
    public Configuration clone() {
        // The copy gets its own flag array filled element by element, so later per-level changes
        // on either object do not affect the other; the File reference is shared.
        Configuration cloneRet = new Configuration();

        cloneRet.debug = debug;
        cloneRet.storage = storage;
        cloneRet.tag = tag;
        cloneRet.expiredTime = expiredTime;
        cloneRet.logFilePath = logFilePath;

        for (int i = 0; i < prioritDebugList.length; i++) {
            cloneRet.prioritDebugList[i] = prioritDebugList[i];
        }

        return cloneRet;
    }
}
