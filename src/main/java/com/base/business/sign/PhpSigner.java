/*
 * Mirrors PhpCipher with the same key: it turns a parameter map into one encrypted string.
 */
package com.base.business.sign;

import com.base.business.utils.EncryptUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * PHP 接口参数加密：全部参数转成 JSON 后加密，放进单个 params 字段。
 */
public class PhpSigner {

    /**
     * 加密失败时返回空串
     */
    public static String encodeParams(Map<String, String> params) {
        try {
            // Each map entry becomes a JSON string field, e.g. {a=1} becomes {"a":"1"}.
            return EncryptUtils.encrypt(new JSONObject(params).toString(), EncryptUtils.getKey());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
