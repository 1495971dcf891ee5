package com.base.business.network;

import android.text.TextUtils;

import com.base.business.app.device.ExtendedDeviceInfo;
import com.base.business.sign.PhpSigner;
import com.base.business.sign.RequestSigner;
import retrofit2.Call;
import retrofit2.Response;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * 网络请求工具类，封装 Retrofit + OkHttp 网络请求，提供以下方法
 * <p>
 * 1、使用 post 方法发起表单请求
 * <p>
 * 2、使用 postPhp 方法适用于 PHP 服务器接口
 * <p>
 * 3、使用 postJava 方法适用于 Java 服务器接口
 * <p>
 * 4、使用 postEmpty 方法适用于请求的表单数据为空
 * <p>
 * 5、使用 get 方法发起 Get 请求
 */
public class HttpRequest {

    /**
     * 表单请求发起
     *
     * @param url      地址信息
     * @param params   参数信息
     * @param callBack 请求回调
     */
    public static void post(String url, Map<String, String> params, final Callback callBack) {
        RequestBuilder builder = new RequestBuilder().setMethod(RequestBuilder.POST_METHOD).setUrl(url).setParams(params);
        execute(builder, callBack);
    }

    /**
     * 发起网络请求，该请求处理内容为空。
     *
     * @param url      地址信息
     * @param callBack 请求回调
     */
    public static void postEmpty(String url, final Callback callBack) {
        // A new mutable map is passed because execute adds the common params into it.
        RequestBuilder builder = new RequestBuilder().setMethod(RequestBuilder.POST_METHOD).setUrl(url).setParams(new HashMap<String, String>());
        execute(builder, callBack);
    }

    /**
     * 发送数据给PHP服务器
     *
     * @param url      地址信息
     * @param params   参数信息
     * @param callBack 请求回调
     */
    public static void postPhp(String url, Map<String, String> params, final Callback callBack) {
        RequestBuilder builder = new RequestBuilder()
                .setMethod(RequestBuilder.POST_METHOD)
                .setEncryptType(RequestBuilder.PHP_ENCRYPT_TYPE)
                .setUrl(url).setParams(params);
        execute(builder, callBack);
    }

    /**
     * 发送数据给JAVA服务器
     *
     * @param url      地址信息
     * @param params   参数信息
     * @param callBack 请求回调
     */
    public static void postJava(String url, Map<String, String> params, final Callback callBack) {
        RequestBuilder builder = new RequestBuilder()
                .setMethod(RequestBuilder.POST_METHOD)
                .setEncryptType(RequestBuilder.JAVA_ENCRYPT_TYPE)
                .setUrl(url).setParams(params);
        execute(builder, callBack);
    }

    /**
     * 发送带 Token 的请求
     *
     * @param url      请求地址
     * @param params   请求参数
     * @param needToken  是否使用Token，true：携带 Token 请求头
     * @param callBack  请求回调
     */
    public static void postWithToken(String url, Map<String, String> params, boolean needToken, final Callback callBack) {
        RequestBuilder builder = new RequestBuilder()
                .setMethod(RequestBuilder.POST_METHOD)
                .setEncryptType(RequestBuilder.JAVA_ENCRYPT_TYPE)
                .setUrl(url).setParams(params)
                .setNeedToken(needToken);
        execute(builder, callBack);
    }

    /**
     * 发送 GET 请求
     *
     * @param url      地址信息
     * @param params   参数信息
     * @param callBack 请求回调
     */
    public static void get(String url, Map<String, String> params, final Callback callBack) {
        RequestBuilder builder = new RequestBuilder().setMethod(RequestBuilder.GET_METHOD).setUrl(url).setParams(params);
        execute(builder, callBack);
    }

    /**
     * 请求任务发起
     *
     * @param builder  请求参数
     * @param callBack 请求回调
     */
    public static void execute(RequestBuilder builder, final Callback callBack) {
        // Held in a one-element array so the anonymous callback can update it. All retries share
        // this counter.
        final int[] retryCounter = {0};
        String url = builder.getUrl();
        String method = builder.getMethod();
        String encryptType = builder.getEncryptType();
        // This is the caller's own map, not a copy. The steps below add the common params into it
        // and, for the PHP type, clear it.
        Map<String, String> params = builder.getParams();
        final int retryCount = builder.getRetryCount();
        boolean needToken = builder.isNeedToken();
        // Null params become an empty map. Common params are then added on top, so on a clashing
        // key the common value wins.
        if (params == null) {
            params = new HashMap<>();
        }
        // 添加基础参数信息
        params.putAll(ExtendedDeviceInfo.getDeviceParams());
        // 根据不同的加密方式对请求参数进行处理
        if (RequestBuilder.PHP_ENCRYPT_TYPE.equals(encryptType)) {
            // Encoding runs after the common params are added, so they travel inside the single
            // "params" field.
            String encodeString = PhpSigner.encodeParams(params);
            params.clear();
            params.put("params", encodeString);
        } else if (RequestBuilder.JAVA_ENCRYPT_TYPE.equals(encryptType)) {
            Map<String, String> signedParams = RequestSigner.signParams(params);
            // If signing returns null, the request goes out with the unsigned params.
            if (signedParams != null) {
                params = signedParams;
            }
        }

        // Retrofit refuses a null form or query value and the whole request would fail: a missing
        // value goes out empty.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }

        // 检查是否携带 token 传参
        Map<String, String> headerMap = new HashMap<>();
        // The header variants are used only when a token is needed. Otherwise headerMap stays
        // empty and is never sent.
        if(needToken){
            String token = ExtendedDeviceInfo.getAccountSession();
            headerMap.put("token", token);
        }

        // Both GET and POST go through createGetService, which uses the client without the extra
        // interceptor.
        ApiService apiService = RetrofitClient.createGetService(ApiService.class);
        // Any method other than GET_METHOD, including null, is sent as POST.
        Call<String> task = RequestBuilder.GET_METHOD.equals(method)
                ?
                (needToken
                        ? apiService.getWithHeaders(url, headerMap, params)
                        : apiService.getQuery(url, params)
                )
                :
                (needToken
                        ? apiService.postWithHeaders(url, headerMap, params)
                        :apiService.postForm(url, params)
                );
        // 请求结果处理
        task.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (callBack != null) {
                    // A null response or a null body() is reported as a failure with an empty
                    // message.
                    if (response != null && response.body() != null) {
                        callBack.onSuccess(response.body());
                    } else {
                        callBack.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                /* 判断当前是否重试 */
                if (retryCount > 0) {
                    // Counts failures. With retryCount 2 the call runs at most three times: the
                    // first two failures retry and the third is reported.
                    retryCounter[0]++;
                    if (retryCounter[0] <= retryCount) {
                        // A Retrofit Call runs only once, so a clone is sent. Passing this keeps
                        // the same counter.
                        call.clone().enqueue(this);
                    } else if (callBack != null) {
                        callBack.onFailure(t.getMessage());
                    }
                } else if (callBack != null) {
                    // getMessage() may be null.
                    callBack.onFailure(t.getMessage());
                }
            }
        });
    }

    /**
     * 通过 GZIP 压缩的 post 请求形式，将压缩的内容作为表单提交。
     *
     * @param url         接口地址
     * @param body        参数信息，待压缩的字符串数据
     * @param callback    请求回调
     */
    public static void postCompressed(String url, String body, final Callback callback) {
        // No retries.
        postCompressedWithRetry(url, body, 0, callback);
    }

    /**
     * 通过 GZIP 压缩的 post 请求形式，将压缩的内容作为表单提交。
     *
     * @param url           接口地址
     * @param body          参数信息，待压缩的字符串数据
     * @param retryCount    失败重试的次数
     * @param callback      请求回调
     */
    public static void postCompressedWithRetry(String url, final String body, int retryCount, final Callback callback) {
        // A null or empty body fails at once with an empty message, and nothing is sent.
        if (TextUtils.isEmpty(body)) {
            if (callback != null) {
                callback.onFailure("");
            }
            return;
        }
        final int[] retryCounter = {0};
        // writeTo compresses body again on every call, so a cloned call on retry sends the same
        // payload.
        RequestBody requestBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                DataOutputStream dataOutputStream = new DataOutputStream(sink.outputStream());
                GZIPOutputStream gzipOutputStream = new GZIPOutputStream(dataOutputStream);
                gzipOutputStream.write(body.getBytes());
                gzipOutputStream.flush();
                // Closing the GZIP stream writes its trailer. Flushing alone leaves the compressed
                // data incomplete.
                gzipOutputStream.close();
                dataOutputStream.flush();
                dataOutputStream.close();
            }
        };
        // Unlike execute, this goes through createPostService and so uses the client with the
        // extra interceptor.
        RetrofitClient.createPostService(ApiService.class).postBody(url, requestBody).enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (callback != null) {
                    if (response != null && response.body() != null) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onFailure("");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (retryCount > 0) {
                    retryCounter[0]++;
                    if (retryCounter[0] <= retryCount) {
                        call.clone().enqueue(this);
                    } else if (callback != null) {
                        callback.onFailure(t.getMessage());
                    }
                } else if (callback != null) {
                    callback.onFailure(t.getMessage());
                }
            }
        });
    }

}
