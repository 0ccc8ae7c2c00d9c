/*
 * Sends a uri and token as a form to the same path as AccessTokenService.verfy, but reads the
 * reply as a bare Integer.
 */
package com.welnenia.afreerdp.base.service;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import rx.Observable;

/**
 * 身份鉴权 非登记，获取cer
 */

public interface AuthenticationAuthority {
    String AUTHENTICATION_URL="/openapi/oauth/authenticationAuthority";

    @FormUrlEncoded
    @POST(AUTHENTICATION_URL)
    Observable<Integer> getResult(@Field("uri") String uri, @Field("token") String token);
}
