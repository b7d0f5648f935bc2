/*
 * Encrypts text to a hex string with AES/CBC/PKCS5Padding and decrypts that hex back to text. Both
 * directions derive the same 16-byte key from the caller's key string and use one fixed IV, so
 * decrypt only recovers text that was encrypted with the same key string. getKey() supplies a
 * random UUID string for that role.
 */
package com.iflytek.core.utils.security;

import com.iflytek.core.utils.EncryptUtils;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@Deprecated
public final class AESUtil {
    
    public static String getKey() {
        return UUID.randomUUID().toString();
    }
    
    public static String encrypt(String src, String key) {
        try {
            // The digest string from EncryptUtils is lowercased and sliced to characters 8 through
            // 23, which gives 16 characters. The "" + key turns a null key into the text "null"
            // instead of throwing.
            SecretKeySpec skeyspec = getKey(EncryptUtils.encryptMD5ToString("" + key).toLowerCase().substring(8, 24));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec spec = new IvParameterSpec("b3abc897b54e4ff1".getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeyspec, spec);
            byte[] encrypted = cipher.doFinal(src.getBytes());
            return EncryptUtils.bytes2HexString(encrypted);
        } catch (Exception e) {
            // A null src or any cipher failure ends here and returns "".
            return "";
        }
    }
    
    public static String decrypt(String src, String key) {
        try {
            SecretKeySpec skeyspec = getKey(EncryptUtils.encryptMD5ToString("" + key).toLowerCase().substring(8, 24));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec spec = new IvParameterSpec("b3abc897b54e4ff1".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeyspec, spec);
            byte[] decrypted = cipher.doFinal(EncryptUtils.hexString2Bytes(src));
            return new String(decrypted);
        } catch (Exception e) {
            // Bad hex, a wrong key and padding failures all return "", which is the same value an
            // empty plaintext decrypts to.
            return "";
        }
    }
    
    /**
     * Copies at most 16 bytes into a zeroed array. Sixteen ASCII characters fill it exactly,
     * shorter input is zero-padded and longer input is cut.
     */
    private static SecretKeySpec getKey(String key) throws Exception {
        byte[] keyByte = key.getBytes();
        byte[] temp = new byte[16];
        int i = 0;
        while (i < keyByte.length && i < temp.length) {
            temp[i] = keyByte[i];
            i++;
        }
        return new SecretKeySpec(temp, "AES");
    }
}
