/*
 * One timestamp is shared by every caller: a call within 1000 ms of the previous call counts as
 * double, and every call, double or not, resets the clock.
 */
package cn.edu.zalvedor.zhhlg.util;

/**
 * 防止按钮在短时间内被重复点击
 */
public class NoDoubleClickUtils {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean isDouble = now - lastClickTime < MIN_CLICK_INTERVAL;
        lastClickTime = now;
        return isDouble;
    }
}
