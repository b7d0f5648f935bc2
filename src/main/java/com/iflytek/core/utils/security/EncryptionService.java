/*
 * Hybrid encryption: a fresh random key string encrypts the data symmetrically, then the key
 * itself is RSA-encrypted with the asset public key, and both are returned together in an
 * EncryptionVO. The decrypt methods RSA-decrypt the key with the asset private key and then
 * decrypt the data. Pair encrypt with decrypt, which go through AESUtil, and encryptData with
 * decryptData, which go through the EncryptUtils key helpers.
 */
package com.iflytek.core.utils.security;

import android.content.Context;

import com.iflytek.core.utils.EncryptUtils;

/**
 * 加密服务
 *
 */
public class EncryptionService {
    
    @Deprecated
    public static EncryptionVO encrypt(String data, Context context) {
        String key = AESUtil.getKey();
        String source = AESUtil.encrypt(data, key);
        try {
            // If RSA encryption throws, the trace is printed and key keeps its raw value, which is
            // what goes into the returned VO; encryptData behaves the same way.
            key = RSAUtil.encrypt(key, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new EncryptionVO(key, source);
    }
    
    public static EncryptionVO encryptData(String data, Context context) {
        String key = EncryptUtils.getKey();
        String source = EncryptUtils.encryptAES2HexString(data.getBytes(), EncryptUtils.getAESKey(key));
        try {
            key = RSAUtil.encrypt(key, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new EncryptionVO(key, source);
    }
    
    @Deprecated
    public static String decrypt(EncryptionVO security, Context context) {
        String key = security.getKey();
        try {
            key = RSAUtil.decrypt(key, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AESUtil.decrypt(security.getData(), key);
    }
    
    public static String decryptData(EncryptionVO security, Context context) {
        String key = security.getKey();
        try {
            key = RSAUtil.decrypt(key, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String(EncryptUtils.decryptAES(EncryptUtils.hexString2Bytes(security.getData()), EncryptUtils.getAESKey(key)));
    }
}
