/*
 * Marks every request passing through the OkHttp chain as gzip-encoded and leaves the body and URL
 * as they are.
 */
package com.base.business.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * 压缩请求拦截器：请求体已由 HttpRequest 以 GZIP 压缩写出，这里只补上 Content-Encoding 头。
 */
public class GzipInterceptor implements Interceptor {

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        // header() replaces any earlier value.
        Request request = chain.request().newBuilder().header("Content-Encoding", "gzip").build();
        return chain.proceed(request);
    }
}
