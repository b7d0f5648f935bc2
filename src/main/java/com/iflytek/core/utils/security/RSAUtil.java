/*
 * RSA with PKCS#1 padding, using keys kept as PEM files in the app's assets. encrypt reads the
 * public key and returns the ciphertext as Base64 text, and decrypt reads the private key and
 * turns Base64 ciphertext back into a String. Both key readers strip the armor lines and newlines,
 * Base64-decode the body and build the key through KeyFactory. They reopen and reread the asset on
 * every call, because nothing is cached.
 */
package com.iflytek.core.utils.security;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    
    private static int KEYSIZE = 512;
    private static String KEY_ALGORITHM = "RSA";
    private static String PRIVATE_KEY_FILE = "pkcs8_private_key.pem";
    private static String PUBLIC_KEY_FILE = "rsa_public_key.pem";
    /**
     * Matches one-word armor lines such as "-----BEGIN PUBLIC KEY-----" and the matching END line.
     * The doubled backslash gives the regex class \w+.
     */
    private static String PPUBLIC_KEY_CERT = "-----\\w+ PUBLIC KEY-----";
    /**
     * A two-word label such as "BEGIN RSA PRIVATE KEY" does not match this pattern, so the private
     * key asset must carry PKCS#8 armor.
     */
    private static String PRIVATE_KEY_CERT = "-----\\w+ PRIVATE KEY-----";
    /**
     * PKCS#1 padding limits one doFinal to the modulus length in bytes minus 11. For example, a
     * 512-bit key allows 64 - 11 = 53 bytes, and longer content makes doFinal throw.
     */
    private static String ALGORITHM = "RSA/ECB/PKCS1Padding";
    
    public static String encrypt(String content, Context context) throws Exception {
        PublicKey publicKey = readPublicKey(context);// 公钥
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] result = cipher.doFinal(content.getBytes());
        return Base64.encode(result);
    }
    
    private static PublicKey readPublicKey(Context context) throws InvalidKeySpecException, NoSuchAlgorithmException, IOException {
        InputStream ins = context.getAssets().open(PUBLIC_KEY_FILE);
        ByteArrayOutputStream keyBytes = new ByteArrayOutputStream();
        int data;
        while ((data = ins.read()) != -1) {
            keyBytes.write(data);
        }
        ins.close();
        keyBytes.close();
        // Decodes with the platform default charset; the key body must be Base64 text once the
        // armor lines and newlines are removed.
        String _publicKey = keyBytes.toString();
        _publicKey = _publicKey.replaceAll(PPUBLIC_KEY_CERT, "");
        _publicKey = _publicKey.replace("\n", "");
        byte[] decodedKey = Base64.decode(_publicKey.getBytes());
        X509EncodedKeySpec x509 = new X509EncodedKeySpec(decodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generatePublic(x509);
    }
    
    private static PrivateKey readPrivateKey(Context context) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        InputStream ins = context.getAssets().open(PRIVATE_KEY_FILE);
        ByteArrayOutputStream keyBytes = new ByteArrayOutputStream();
        int data;
        while ((data = ins.read()) != -1) {
            keyBytes.write(data);
        }
        ins.close();
        keyBytes.close();
        String _privateKey = keyBytes.toString();
        _privateKey = _privateKey.replaceAll(PRIVATE_KEY_CERT, "");
        _privateKey = _privateKey.replace("\n", "");
        byte[] decodedKey = Base64.decode(_privateKey.getBytes());
        PKCS8EncodedKeySpec x509 = new PKCS8EncodedKeySpec(decodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        return keyFactory.generatePrivate(x509);
    }
    
    public static String decrypt(String content, Context context) throws Exception {
        PrivateKey privateKey = readPrivateKey(context);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] result = cipher.doFinal(Base64.decode(content.getBytes()));
        // Both getBytes in encrypt and new String here use the platform default charset, so the
        // two sides must run with matching defaults.
        return new String(result);
    }
}
