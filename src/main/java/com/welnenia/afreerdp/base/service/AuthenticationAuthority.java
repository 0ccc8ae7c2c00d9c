package com.welnenia.afreerdp.base.service;

import android.database.Observable;

import retrofit.http.Field;
import retrofit.http.POST;

/**
 * 身份鉴权 非登记，获取cer
 */

public interface AuthenticationAuthority {
    /**
     * This path is shared with AccessTokenService.VERFY_URL; both send uri and token.
     */
    String AUTHENTICATION_URL="/openapi/oauth/authenticationAuthority";

    @POST(AUTHENTICATION_URL)
    Observable<Integer> getResult(@Field("uri") String uri, @Field("token") String token);
}
