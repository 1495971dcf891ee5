/*
 * Collects one request's settings; each setter returns this for chaining, and HttpRequest.execute
 * reads them through the getters.
 */
package com.base.business.network;

import java.util.Map;

/**
 * 请求参数封装，对请求使用到的参数信息进行设置，包括请求的地址、请求的方式、请求的加密方式、重试次数、是否携带 Token、携带的请求参数信息等。
 *
 */
public class RequestBuilder {

    /**
     * Matched with equals in execute: PHP packs all params into one "params" entry, Java uses the
     * signed map when signing returns one, and any other value sends params as given.
     */
    public static final String PHP_ENCRYPT_TYPE = "encrypt_type_php";
    public static final String JAVA_ENCRYPT_TYPE = "encrypt_type_java";
    /**
     * execute sends GET only on an exact match; any other method, null included, goes out as POST.
     */
    public static final String GET_METHOD = "GET";
    public static final String POST_METHOD = "POST";

    private String url;
    private String method;
    private String encryptType;
    private int retryCount;
    private boolean needToken;

    /**
     * Kept by reference, so execute's added device params land in the caller's map; null becomes a
     * new empty map.
     */
    private Map<String, String> params;

    public String getUrl() {
        return url;
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public RequestBuilder setMethod(String method) {
        this.method = method;
        return this;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public RequestBuilder setEncryptType(String encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isNeedToken() {
        return needToken;
    }

    /**
     * 是否携带 Token 请求头
     * @param needToken true：表示需要携带  false：表示不携带
     * @return  RequestBuilder：返回当前类的对象，便于进行链式调用
     */
    public RequestBuilder setNeedToken(boolean needToken) {
        this.needToken = needToken;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public RequestBuilder setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }
}
