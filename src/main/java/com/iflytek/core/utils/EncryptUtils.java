/*
 * Hashing, hex and AES helpers: MD5 digests of strings and files rendered as uppercase hex, hex
 * parsing back to bytes, random key strings, and AES/ECB/PKCS5Padding encryption and decryption. A
 * key string becomes a 16-byte AES key by hashing it with MD5, and ciphertext travels as hex.
 * Checked crypto exceptions are rethrown unchecked.
 */
package com.iflytek.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5、十六进制、AES（AES/ECB/PKCS5Padding）工具
 */
public class EncryptUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * @return 大写十六进制 MD5
     */
    public static String encryptMD5ToString(String data) {
        // getBytes uses the platform default charset, so for non-ASCII text the hash depends on
        // that charset.
        return bytes2HexString(md5().digest(data.getBytes()));
    }

    /**
     * @return 大写十六进制 MD5，读取失败为 null
     */
    public static String encryptMD5File2String(File file) {
        MessageDigest digest = md5();
        try (InputStream in = new FileInputStream(file)) {
            // Reads 8 KB chunks so large files are hashed without loading them whole; a read error
            // discards the partial digest and yields null.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
        } catch (IOException e) {
            return null;
        }
        return bytes2HexString(digest.digest());
    }

    public static String bytes2HexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes sign extension: byte 0xA5 (-91) shifts to a negative int, and &
            // 0x0f keeps 0xA, giving 'A' and then '5', so "A5".
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    public static byte[] hexString2Bytes(String hex) {
        // Two characters per byte, so the last character of an odd-length string is ignored; "A5"
        // parses to 165, which the cast turns into byte -91.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * @return 随机密钥（32 位十六进制）
     */
    public static String getKey() {
        // A UUID string has 36 characters; removing its four hyphens leaves 32 lowercase hex
        // digits.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * @return 由密钥串得到的 128 位 AES 密钥（密钥串的 MD5）
     */
    public static byte[] getAESKey(String key) {
        // MD5 always yields 16 bytes, exactly the length AES-128 needs, whatever the length of the
        // key string.
        return md5().digest(key.getBytes());
    }

    public static String encryptAES2HexString(byte[] data, byte[] key) {
        return bytes2HexString(aes(data, key, Cipher.ENCRYPT_MODE));
    }

    public static byte[] decryptAES(byte[] data, byte[] key) {
        return aes(data, key, Cipher.DECRYPT_MODE);
    }

    private static byte[] aes(byte[] data, byte[] key, int mode) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Raised for an unusable key length or, when decrypting, for bad padding or a
            // ciphertext length that is not a multiple of 16.
            throw new IllegalArgumentException(e);
        }
    }

    private static MessageDigest md5() {
        try {
            // A new MessageDigest on each call, since an instance keeps state between update and
            // digest and cannot be shared across threads.
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
