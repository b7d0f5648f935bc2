/*
 * Null and zero length count as empty; whitespace such as " " does not.
 */
package com.iflytek.core.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * @return null 或长度为 0
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
