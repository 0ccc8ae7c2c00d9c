/*
 * Retrofit interface: verify posts a VerifyWithRequest body to /openapi/ids/person/rna and returns
 * a Call that yields a VerifyWithPoliceReponse.
 */
package com.welnenia.afreerdp.network.servers;

import com.welnenia.afreerdp.network.request.VerifyWithRequest;
import com.welnenia.afreerdp.network.response.VerifyWithPoliceReponse;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

public interface VerifyWithPolice
{
    @POST("/openapi/ids/person/rna")
    Call<VerifyWithPoliceReponse> verify (@Body VerifyWithRequest request);
}
