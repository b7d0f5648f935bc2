/*
 * Static wrappers that pass a file or a string straight to the EncryptUtils MD5 helpers and return
 * their string result; the private constructor prevents instances.
 */
package com.iflytek.core.utils.security;

import com.iflytek.core.utils.EncryptUtils;

import java.io.File;

public class MD5Helper {
    
    private MD5Helper() {
    }
    
    /**
     * 生成保存文件的MD5值
     */
    public static final String md5EncodeFile(File outfile) {
        return EncryptUtils.encryptMD5File2String(outfile);
    }
    
    /**
     * MD5加密
     *
     * @param content 需要加密的原始内容
     */
    public static final String md5Encode(String content) {
        return EncryptUtils.encryptMD5ToString(content);
    }
    
}
