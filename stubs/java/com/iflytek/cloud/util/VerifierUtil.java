// Stand-in for the iFlytek MSC SDK: makes the digit passwords read aloud for voice verification.
package com.iflytek.cloud.util;

import java.security.SecureRandom;

public class VerifierUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateNumberPassword(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
