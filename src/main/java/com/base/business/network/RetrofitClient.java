package com.base.business.network;

import com.base.business.AppContext;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import okhttp3.logging.HttpLoggingInterceptor;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Retrofit 网络请求工具类
 *
 */
public class RetrofitClient {

    /**
     * 请求地址
     */
    private static final String baseUrl = "https://api.app.example/";

    /**
     * OkHttpClient 对象的缓存
     */
    private static Map<Integer, OkHttpClient> clientCache = new ConcurrentHashMap<>();

    /**
     * Both clients are built once in the static block and shared by every service.
     * interceptedClient differs only by the added GzipInterceptor.
     */
    private static OkHttpClient defaultClient;
    private static OkHttpClient interceptedClient;

    static {
        /* 判断当前是否是 debug 版 */
        if (AppContext.isDebug()) {
            /* Facebook 的 debug 调试工具 */
            Stetho.initializeWithDefaults(AppContext.getContext());
            /* 开启日志拦截器，用以获取请求日志，该部分只在 debug 版本中使用 */
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // This level is set only in the debug branch, so release clients never carry the
            // logging interceptor.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            // The same logging instance is attached to both debug clients.
            defaultClient = new OkHttpClient.Builder()
                    .connectTimeout(15000, TimeUnit.MILLISECONDS)
                    .addInterceptor(logging)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .readTimeout(15000, TimeUnit.MILLISECONDS)
                    .build();
            // Same as defaultClient plus GzipInterceptor. Keep both branches in step when changing
            // the timeout values.
            interceptedClient = new OkHttpClient.Builder()
                    .connectTimeout(15000, TimeUnit.MILLISECONDS)
                    .addInterceptor(logging)
                    .addInterceptor(new GzipInterceptor())
                    .addNetworkInterceptor(new StethoInterceptor())
                    .readTimeout(15000, TimeUnit.MILLISECONDS)
                    .build();
        } else {
            defaultClient = new OkHttpClient.Builder()
                    .connectTimeout(15000, TimeUnit.MILLISECONDS)
                    .readTimeout(15000, TimeUnit.MILLISECONDS)
                    .build();

            interceptedClient = new OkHttpClient.Builder()
                    .connectTimeout(15000, TimeUnit.MILLISECONDS)
                    .addInterceptor(new GzipInterceptor())
                    .readTimeout(15000, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * 通用请求创建方式
     *
     * @param tClass    请求类
     * @param <S>       请求范型
     * @return          请求对象
     */
    public static <S> S createService(Class<S> tClass) {
        // A new Retrofit and service proxy are built on every call, and only the OkHttpClient is
        // shared. This differs from createGetService only in its converter factory.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .client(defaultClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();

        return retrofit.create(tClass);
    }

    /**
     * 使用默认客户端的请求创建方式
     *
     * @param tClass    请求类
     * @param <S>       请求范型
     * @return          请求对象
     */
    public static <S> S createGetService(Class<S> tClass) {
        // Despite the name, execute uses this for POST as well. It runs on defaultClient.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(defaultClient)
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        return retrofit.create(tClass);
    }

    /**
     * 使用带拦截器客户端的请求创建方式
     *
     * @param tClass    请求类
     * @param <S>       请求范型
     * @return          请求对象
     */
    public static <S> S createPostService(Class<S> tClass) {
            // Same as createGetService except that it runs on interceptedClient.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(interceptedClient)
                    .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            return retrofit.create(tClass);
    }

}
