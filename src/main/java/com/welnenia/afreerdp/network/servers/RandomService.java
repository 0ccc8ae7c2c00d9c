/*
 * Retrofit interface: getRandom posts a RandomRequest to the recover-random path and yields a
 * Random.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.ikey.Random;
import com.welnenia.afreerdp.network.request.RandomRequest;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface RandomService {
    /**
     * Repeats the annotation's path as a constant for other code, so the two must be kept equal.
     */
    public static final String URL = "/openapi/cms/cert/recover/random";
    @POST("/openapi/cms/cert/recover/random")
    Call<Random> getRandom(@Body RandomRequest randomRequest);
}
