package com.selritro.busniess.nativeh5.bridge;

import android.text.TextUtils;

import com.base.business.common.storage.PreferenceHelper;
import com.base.business.network.HttpRequest;
import com.base.business.network.RequestBuilder;
import com.base.business.network.RequestCallback;
import com.base.business.sign.PhpCipher;
import com.base.business.sign.RequestSigner;
import com.selritro.busniess.nativeh5.dsbridge.JsCallback;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BridgeRequestHandler {

    /**
     * Runs an HTTP request for a page script. Every failure completes the callback with an error
     * string instead of a JSON object, and a null callback drops all results.
     */
    public static void request(JSONObject value, final JsCallback callback) {
        if (value == null) {
            if (callback != null) {
                callback.complete("传参为空");
            }
            return;
        }

        JSONObject params = value.optJSONObject("params");
        if (params == null) {
            if (callback != null) {
                callback.complete("params参数非JSON对象");
            }
            return;
        }

        String url = params.optString("url");
        // This inner "params" is a JSON string, not an object. BridgeParamResolver parses it.
        String paramString = params.optString("params");
        boolean needEncrypt = params.optBoolean("needEncryptRequest", false);
        final boolean needDecryptResult = params.optBoolean("needDecryptResult", false);
        // Defaults to POST when the flag is absent.
        boolean post = params.optBoolean("postRequest", true);
        final int encryptRequestType = params.optInt("encryptRequestType");
        boolean needAddHead = params.optBoolean("needAddRequestHeader", false);

        // The host is checked before the params are parsed, so macros are never resolved for a
        // rejected URL.
        if (!isHostAllowed(url)) {
            if (callback != null) {
                callback.complete("接口host不在白名单内");
            }
            return;
        }

        Map<String, String> map = BridgeParamResolver.parseParams(paramString);
        if (map == null) {
            if (callback != null) {
                callback.complete("params参数解析异常");
            }
            return;
        }

        // Type 1 selects the Java scheme and type 2 the PHP one. Any other type, or needEncrypt
        // false, sends an empty type.
        String encryptType = "";
        if (needEncrypt) {
            if (encryptRequestType == 1) {
                encryptType = "encrypt_type_java";
            } else if (encryptRequestType == 2) {
                encryptType = "encrypt_type_php";
            }
        }

        String method = post ? "POST" : "GET";
        RequestBuilder builder = new RequestBuilder()
                .setMethod(method)
                .setEncryptType(encryptType)
                .setUrl(url)
                .setParams(map)
                .setNeedToken(needAddHead);

        HttpRequest.execute(builder, new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // Decryption picks its scheme from encryptRequestType regardless of needEncrypt.
                // Values other than 1 or 2 leave the body as is.
                if (needDecryptResult) {
                    if (encryptRequestType == 1) {
                        result = RequestSigner.decryptCode(result);
                    } else if (encryptRequestType == 2) {
                        result = PhpCipher.decrypt(result);
                    }
                }
                if (callback != null) {
                    try {
                        // A body that is not a JSON object, a JSON array included, is reported as
                        // a parse error together with the raw body.
                        JSONObject json = new JSONObject(result);
                        callback.complete(json);
                    } catch (Exception e) {
                        callback.complete("接口返回参数解析异常___返回参数 = " + result);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.complete("接口请求失败___异常信息 = " + msg);
                }
            }
        });
    }

    // Accepts built-in domains plus the domains from the stored JSON array, including their subdomains.
    private static boolean isHostAllowed(String value) {
        try {
            List<String> hostList = new ArrayList<>();
            hostList.add("partner.example");
            hostList.add("app.example");

            // A malformed URL throws, and the outer catch turns that into false.
            String host = new URL(value).getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }

            for (String h : hostList) {
                if (matchesDomain(host, h)) {
                    return true;
                }
            }

            // Extra domains are stored as a JSON array string. If that string is absent or
            // unparsable, only the built-in domains apply.
            String domainStr = PreferenceHelper.getString2("polling_protocol_validates_domain", "");
            if (TextUtils.isEmpty(domainStr)) {
                return false;
            }

            try {
                JSONArray array = new JSONArray(domainStr);
                int length = array.length();

                for (int i = 0; i < length; i++) {
                    if (matchesDomain(host, array.optString(i))) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Case-insensitive, and a leading dot on the domain is ignored. "app.example" matches
     * "app.example" and "m.app.example" but not "otherapp.example", because a suffix match needs
     * the dot.
     */
    private static boolean matchesDomain(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase();
        String d = domain.toLowerCase();
        if (d.startsWith(".")) {
            d = d.substring(1);
        }
        if (d.isEmpty()) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }
}
