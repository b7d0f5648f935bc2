package cn.edu.zalvedor.zhhlg.source.utils;

import com.iflytek.core.utils.ApplicationUtils;
import com.iflytek.core.utils.security.RSAUtil;

/**
 * Encrypts with the public key shipped in assets (rsa_public_key.pem), Base64 output.
 */
public class RSAUtils {

    /**
     * @return the cipher text, or null when the key cannot be read
     */
    public static String publicEncrypt(String data) {
        try {
            return RSAUtil.encrypt(data, ApplicationUtils.getContext());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
