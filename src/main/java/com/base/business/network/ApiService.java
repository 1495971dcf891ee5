/*
 * Declares the Retrofit calls used by the network layer; each @Url argument is used per call in
 * place of the base URL. Form methods send map entries as url-encoded fields, GET methods send
 * them as query parameters, and header variants add each map entry as a request header.
 */
package com.base.business.network;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface ApiService {

    @FormUrlEncoded
    @POST
    Call<String> postForm(@Url String url, @FieldMap Map<String, String> fieldList);

    @FormUrlEncoded
    @POST
    Call<String> postWithHeaders(@Url String url, @HeaderMap Map<String, String> headerList, @FieldMap Map<String, String> fieldsList);

    @GET
    Call<String> getQuery(@Url String url, @QueryMap Map<String, String> fieldList);

    @GET
    Call<String> getWithHeaders(@Url String url, @HeaderMap Map<String, String> headersList, @QueryMap Map<String, String> fieldList);

    @POST
    Call<String> postBody(@Url String url, @Body RequestBody requestBody);

    @GET
    Call<ResponseBody> getBody(@Url String url);

    /**
     * Wraps the whole Response, so status code and headers stay visible and a non-2xx reply is
     * emitted instead of being raised as an error.
     */
    @FormUrlEncoded
    @POST
    rx.Observable<Response<String>> postFormResponse(@Url String url, @FieldMap Map<String, String> fieldList);

    @GET
    rx.Observable<String> getObservable(@Url String url, @QueryMap Map<String, String> fieldList);

    @GET
    rx.Observable<String> getObservableBody(@Url String url);

}
