package com.base.business.sign;

import android.text.TextUtils;

import com.base.business.utils.EncryptUtils;
import com.base.lib.common.util.MapUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * @Description: 请求签名
 */
public class RequestSigner {

    /**
     * 对请求参数进行加密签名
     */
    public static Map<String, String> signParams(Map<String, String> mapData) {
        // Adds sxid and ts (milliseconds here) to the caller's own map before serializing, so the
        // caller sees both. On success only "bp" and "sign" are returned. Otherwise the extended
        // input map is returned.
        try {
            Map<String, String> result = new HashMap<String, String>();
            // 在加密之前补全sxid等参数
            mapData.put("sxid", generateSxid());
            mapData.put("ts", "" + System.currentTimeMillis());
            String source = MapUtils.toParamString(mapData);
            String encryptStr = "";
            if (!TextUtils.isEmpty(source)) {
                encryptStr = EncryptUtils.encryptBPSgin(source);
            }
            // Encrypted output has the form bp#sign. Element 0 is the text before the first "#",
            // element 1 the text up to the next "#".
            if (!TextUtils.isEmpty(encryptStr) && encryptStr.contains("#")) {
                String[] splitStrs = encryptStr.split("#");
                // bp部分需要通过URLEncoder编码
                String bp = null;
                try {
                    bp = URLEncoder.encode(splitStrs[0], "utf-8");
                } catch (UnsupportedEncodingException exception) {
                    exception.printStackTrace();
                }
                // If encoding threw, bp is still sent, as the text "null".
                result.put("bp", "" + bp);
                result.put("sign", splitStrs[1]);
                return result;
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
        return mapData;
    }

    /**
     * 解密响应数据中的code
     */
    public static String decryptCode(String reponse) {
        // Returns "" on unparseable JSON or a decryption failure. A missing "code" field passes ""
        // to the decryptor.
        try {
            JSONObject jsonObject = new JSONObject(reponse);
            return EncryptUtils.decryptJava(jsonObject.optString("code"));
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String generateSxid() {
        String sxid = String.valueOf(UUID.randomUUID());
        if (!TextUtils.isEmpty(sxid) && sxid.contains("-")) {
            sxid = sxid.replaceAll("-", "");
        }
        // A UUID string is never empty, so this always returns the 32-character hex form.
        return nullIfEmpty(sxid);
    }

    private static String nullIfEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            return "null";
        }
        return value;
    }
}
