/*
 * Builds Retrofit instances that share one base URL, Gson conversion and RxJava call adapters.
 * They differ only in the OkHttpClient handed to build: a default client, one with longer read and
 * write timeouts, or one that adds a bearer token header. Each call creates a new client and a new
 * Retrofit, so nothing is cached or shared between callers.
 */
package com.welnenia.afreerdp.network;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.welnenia.afreerdp.utils.Constants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

/**
 * Retrofit 实例: 都指向 Constants.APP_HOST, 用 Gson 转换 (json 的键就是字段名)。
 */
public class RetrofitInstance {

    /**
     * 普通接口。
     */
    public static Retrofit getNoVInstance() {
        return build(new OkHttpClient());
    }

    /**
     * 上传证据等耗时的接口, 读写超时放宽到 60 秒。
     */
    public static Retrofit getvInstance() {
        OkHttpClient client = new OkHttpClient();
        // Only read and write are widened; the connect timeout stays at the client default.
        client.setReadTimeout(60, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        return build(client);
    }

    /**
     * 开放接口 (/openapi), 每个请求带上 Authorization: Bearer 令牌。
     */
    public static Retrofit getTimeInstance(final String accessToken) {
        OkHttpClient client = new OkHttpClient();
        // This is an application interceptor, so it runs once per call and rewrites the request
        // before it goes out.
        client.interceptors().add(new Interceptor() {
            @Override
            public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {
                // header() replaces any Authorization header already present rather than adding a
                // second one. The token is captured when the instance is built, so a new token
                // needs a new instance.
                Request request = chain.request().newBuilder()
                        .header("Authorization", "Bearer " + accessToken).build();
                return chain.proceed(request);
            }
        });
        return build(client);
    }

    /**
     * Shared by all three factories, so a change here affects every instance.
     */
    private static Retrofit build(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(Constants.APP_HOST)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
