/*
 * Wraps android.util.Base64.
 */
package com.iflytek.core.utils.security;

/**
 * Base64 编解码（不换行）
 */
public class Base64 {

    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line with no line breaks.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        // DEFAULT flags decode standard-alphabet, padded input such as encode produces.
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
