/*
 * Retrofit interface with two calls: getAccessToken sends grant type, client id and secret as URL
 * query parameters and returns a Call, while verfy sends a uri and token as a form body and yields
 * an RxJava Observable.
 */
package com.welnenia.afreerdp.base.service;

import com.welnenia.afreerdp.base.bean.AccessToken;
import com.welnenia.afreerdp.base.bean.AccessTokenVerify;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;

/**
 * Token接口
 */

public interface AccessTokenService {

    /**
     * 服务器访问URL
     */
    String TOKEN_URL = "/openapi/oauth/token";

    String VERFY_URL="/openapi/oauth/authenticationAuthority";
    //@Query 可自动url拼接
    @POST(TOKEN_URL)
    Call<AccessToken> getAccessToken(@Query("grant_type") String grant_type, @Query("client_id") String client_id,
                                     @Query("client_secret") String client_secret);

    @FormUrlEncoded
    @POST(VERFY_URL)
    Observable<AccessTokenVerify> verfy(@Field("uri") String uri, @Field("token") String token);
}
