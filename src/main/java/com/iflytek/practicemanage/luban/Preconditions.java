/*
 * Null checks that return their argument, letting callers check and assign in one expression.
 */
package com.iflytek.practicemanage.luban;

public class Preconditions {

    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            // String.valueOf turns a null message into "null".
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
