/*
 * Decrypts a whole response body with EncryptUtils and the key from EncryptUtils.getKey().
 */
package com.base.business.sign;

import com.base.business.utils.EncryptUtils;

/**
 * PHP 接口返回内容解密：整个响应体即密文。
 */
public class PhpCipher {

    /**
     * 解密失败时返回空串
     */
    public static String decrypt(String response) {
        try {
            // Callers cannot tell a failed decrypt from an empty plaintext.
            return EncryptUtils.decrypt(response, EncryptUtils.getKey());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
