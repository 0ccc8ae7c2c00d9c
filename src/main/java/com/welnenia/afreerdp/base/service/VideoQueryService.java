/*
 * Retrofit interface whose one call form-posts a code and page index and emits the reply as an
 * HttpResult wrapping a BidBatterResult.
 */
package com.welnenia.afreerdp.base.service;

import com.welnenia.afreerdp.base.bean.BidBatterResult;
import com.welnenia.afreerdp.base.bean.HttpResult;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

import rx.Observable;

public interface VideoQueryService {

    String UrlVideoQuery = "";

    @FormUrlEncoded
    @POST(UrlVideoQuery)
    Observable<HttpResult<BidBatterResult>> loadVideoQueryEvent(@Field("code") String code, @Field("pageIndex") int pageIndex);
}
