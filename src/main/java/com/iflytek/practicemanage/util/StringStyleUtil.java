package com.iflytek.practicemanage.util;

/**
 * Formats a digit password for reading aloud.
 */
public class StringStyleUtil {

    /**
     * "12345678" -> "1234 5678"
     */
    public static String getStyledPwdHint(String pwd) {
        return pwd.substring(0, 4) + " " + pwd.substring(4, pwd.length());
    }
}
