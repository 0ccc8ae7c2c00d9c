/*
 * Retrofit interface: recover posts a RecoverRequest to the certificate recover path and yields a
 * RecoverResponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.RecoverRequest;
import com.welnenia.afreerdp.network.response.RecoverResponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface RecoverService {
    /**
     * Holds the same path as the annotation below, so changing one means changing the other.
     */
    public static final String URL = "/openapi/cms/cert/recover";
    @POST("/openapi/cms/cert/recover")
    Call<RecoverResponse> recover(@Body RecoverRequest recoverRequest);
}
