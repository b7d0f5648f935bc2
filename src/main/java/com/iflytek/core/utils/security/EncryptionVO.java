/*
 * Immutable pair of strings, both set only in the constructor: the encrypted key and the encrypted
 * payload.
 */
package com.iflytek.core.utils.security;

/**
 * 加密结果：RSA 加密的密钥与 AES 加密的数据
 */
public class EncryptionVO {

    private final String key;
    private final String data;

    public EncryptionVO(String key, String data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
