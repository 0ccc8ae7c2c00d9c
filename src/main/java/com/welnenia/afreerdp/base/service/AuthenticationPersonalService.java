/*
 * Retrofit interface that sends an Authentication object as the request body and emits the parsed
 * AuthenticationPerson reply through an Observable.
 */
package com.welnenia.afreerdp.base.service;

import com.welnenia.afreerdp.base.bean.Authentication;
import com.welnenia.afreerdp.base.bean.AuthenticationPerson;

import retrofit.http.Body;
import retrofit.http.POST;

import rx.Observable;

public interface AuthenticationPersonalService {

    @POST("/openapi/rna/authperson")
    Observable<AuthenticationPerson> authentication(@Body Authentication authentication);
}
