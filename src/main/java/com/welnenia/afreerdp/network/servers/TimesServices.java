/*
 * Retrofit interface: times posts a TimesRequest body to /openapi/tss/stamp and returns a Call
 * yielding a TimesReponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.TimesRequest;
import com.welnenia.afreerdp.network.response.TimesReponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface TimesServices {
    @POST("/openapi/tss/stamp")
    Call<TimesReponse> times (@Body TimesRequest request);
}
